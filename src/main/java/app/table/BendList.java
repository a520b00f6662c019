package app.table;

import app.graph.ItemList;

/**
 * A list of bends.
 */
public class BendList extends ItemList
{
}
