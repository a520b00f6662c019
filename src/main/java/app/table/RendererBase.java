package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Paints a shape: the base is its fill, the details its outline.
 */
abstract class RendererBase
{
	Shape shape;
	Color fillColor = Color.WHITE;
	Color lineColor = Color.BLACK;

	void paintBase(Graphics2D canvas)
	{
		canvas.setColor(this.fillColor);
		canvas.fill(this.shape);
	}

	void paintDetails(Graphics2D canvas)
	{
		canvas.setColor(this.lineColor);
		canvas.draw(this.shape);
	}
}
