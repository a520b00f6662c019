/*
 * PathIterator over a singly linked chain of PathSegment objects, each writing its own coordinates
 * through the shared transform and returning its segment type. next follows the link, and
 * iteration ends once it reaches null.
 */
package app.table;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

final class TransformedPathIterator implements PathIterator
{
	private PathSegment segment;
	private final AffineTransform transform;
	private final int windingRule;

	TransformedPathIterator(PathSegment first, AffineTransform transform, int windingRule)
	{
		this.segment = first;
		this.transform = transform;
		this.windingRule = windingRule;
	}

	public int currentSegment(float[] coords)
	{
		return this.segment.fillCoords(coords, this.transform);
	}

	public int currentSegment(double[] coords)
	{
		return this.segment.fillCoords(coords, this.transform);
	}

	public int getWindingRule()
	{
		return this.windingRule;
	}

	public boolean isDone()
	{
		return this.segment == null;
	}

	public void next()
	{
		this.segment = this.segment.next;
	}
}
