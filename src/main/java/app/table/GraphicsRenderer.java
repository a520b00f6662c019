/*
 * Renders by painting the base first and then the details onto the same canvas.
 */
package app.table;

import java.awt.Graphics2D;

class GraphicsRenderer extends RendererBase
{
	void render(Graphics2D canvas)
	{
		this.paintBase(canvas);
		this.paintDetails(canvas);
	}
}
