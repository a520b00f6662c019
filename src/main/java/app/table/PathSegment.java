package app.table;

import java.awt.geom.AffineTransform;

/**
 * One segment of a path in a linked chain: a PathIterator segment type with its points.
 */
class PathSegment
{
	private final int type;
	private final double[] points;
	PathSegment next;

	/**
	 * The points are x, y pairs: one for SEG_MOVETO and SEG_LINETO, two for SEG_QUADTO, three for
	 * SEG_CUBICTO and none for SEG_CLOSE.
	 */
	PathSegment(int type, double[] points)
	{
		this.type = type;
		this.points = points;
	}

	/**
	 * Fills the segment's points, transformed unless the transform is null, and returns its type.
	 */
	int fillCoords(float[] coords, AffineTransform transform)
	{
		if (transform == null) {
			for (int i = 0; i < this.points.length; i++) {
				coords[i] = (float)this.points[i];
			}
		}
		else {
			transform.transform(this.points, 0, coords, 0, this.points.length / 2);
		}
		return this.type;
	}

	int fillCoords(double[] coords, AffineTransform transform)
	{
		if (transform == null) {
			System.arraycopy(this.points, 0, coords, 0, this.points.length);
		}
		else {
			transform.transform(this.points, 0, coords, 0, this.points.length / 2);
		}
		return this.type;
	}
}
