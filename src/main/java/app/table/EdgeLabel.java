package app.table;

/**
 * A label of an edge; the board can select it.
 */
public class EdgeLabel
{
}
