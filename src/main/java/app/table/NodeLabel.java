package app.table;

/**
 * A label of a node; the board can select it.
 */
public class NodeLabel
{
}
