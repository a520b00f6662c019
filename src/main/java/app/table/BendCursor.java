/*
 * A ListCursor over a snapshot of bends; bend casts the current item.
 */
package app.table;

import app.graph.ListCursor;

public class BendCursor extends ListCursor
{
	BendCursor(Object[] bends)
	{
		super(bends);
	}

	public Bend bend()
	{
		return (Bend)this.current();
	}
}
