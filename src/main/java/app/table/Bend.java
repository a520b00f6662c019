package app.table;

/**
 * A bend of an edge; the board can select it.
 */
public class Bend
{
}
