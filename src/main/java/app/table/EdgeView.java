/*
 * Holds an edge's bends in a BendList: addBend creates one and adds it, and bends() wraps the
 * list's array form in a new BendCursor.
 */
package app.table;

public class EdgeView
{
	private final BendList bends = new BendList();

	public BendCursor bends()
	{
		return new BendCursor(this.bends.toArray(new Object[this.bends.size()]));
	}

	public int bendCount()
	{
		return this.bends.size();
	}

	public Bend addBend()
	{
		Bend bend = new Bend();
		this.bends.add(bend);
		return bend;
	}
}
