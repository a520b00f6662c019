/*
 * Tests several small painting and event pieces: TransformedPathIterator walking a PathSegment
 * chain with and without a transform, and FixedValue constants that ignore writes. It also covers
 * GraphicsRenderer's order of fill and outline, PopupController's deferred closing step, and
 * ActionDispatcher turning an action event into a dispatch call. The popup test runs on the Swing
 * event thread and drains the event queue with empty invokeAndWait calls, so steps posted for
 * later have run before it checks.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PaintingAndEventsTest
{
	@Test
	void transformedPathIteratorReadsTheChainTransformed()
	{
		// Chain of three segments: a move to (1,2), a line to (10,20) and a close with no points.
		PathSegment first = new PathSegment(PathIterator.SEG_MOVETO, new double[]{1, 2});
		first.next = new PathSegment(PathIterator.SEG_LINETO, new double[]{10, 20});
		first.next.next = new PathSegment(PathIterator.SEG_CLOSE, new double[0]);
		// Translating by (5,7) moves (1,2) to (6,9) and (10,20) to (15,27).
		PathIterator moved = new TransformedPathIterator(first, AffineTransform.getTranslateInstance(5, 7), PathIterator.WIND_EVEN_ODD);
		// Six slots, the most any PathIterator segment fills.
		double[] coords = new double[6];
		assertEquals(PathIterator.SEG_MOVETO, moved.currentSegment(coords));
		assertArrayEquals(new double[]{6, 9}, new double[]{coords[0], coords[1]});
		moved.next();
		assertEquals(PathIterator.SEG_LINETO, moved.currentSegment(coords));
		assertArrayEquals(new double[]{15, 27}, new double[]{coords[0], coords[1]});
		moved.next();
		assertEquals(PathIterator.SEG_CLOSE, moved.currentSegment(coords));
		// Stepping past the close segment ends the chain.
		moved.next();
		assertTrue(moved.isDone());
		assertEquals(PathIterator.WIND_EVEN_ODD, moved.getWindingRule());
		float[] plain = new float[6];
		// Starts at the second segment with no transform, so the float overload copies (10,20)
		// unchanged.
		new TransformedPathIterator(first.next, null, PathIterator.WIND_NON_ZERO).currentSegment(plain);
		assertArrayEquals(new float[]{10, 20}, new float[]{plain[0], plain[1]});
	}

	@Test
	void fixedValuesIgnoreSetValue()
	{
		// Writes to the shared constants are dropped, so later readers still see 1 and 0.
		FixedValue.ONE.setValue(5.0D);
		FixedValue.ZERO.setValue(5.0D);
		assertEquals(1.0D, FixedValue.ONE.getValue());
		assertEquals(0.0D, FixedValue.ZERO.getValue());
	}

	@Test
	void renderDrawsTheOutlineOverTheFill()
	{
		// A new TYPE_INT_RGB image is all black, which the pixel outside the shape checks against.
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		GraphicsRenderer renderer = new GraphicsRenderer();
		renderer.shape = new Rectangle(10, 10, 20, 20);
		renderer.fillColor = Color.RED;
		renderer.lineColor = Color.BLUE;
		renderer.render(image.createGraphics());
		// (10,20) lies on the rectangle's left edge, where the blue outline covers the red fill;
		// (20,20) is inside and stays red; (35,35) is outside the 10-to-30 square and untouched.
		assertEquals(Color.BLUE.getRGB(), image.getRGB(10, 20));
		assertEquals(Color.RED.getRGB(), image.getRGB(20, 20));
		assertEquals(Color.BLACK.getRGB(), image.getRGB(35, 35));
	}

	@Test
	void popupClosingRunsLaterUnlessANewShowingClearsIt() throws Exception
	{
		PopupController controller = new PopupController();
		JPopupMenu menu = new JPopupMenu();
		SwingUtilities.invokeAndWait(() -> {
			// show adds a PopupMenuHandler and marks the controller as showing before the menu
			// appears.
			controller.show(menu, null, 0, 0);
			menu.setVisible(false);
			// Hiding the menu removes the handler at once, but showing stays true until the posted
			// closing step runs.
			assertFalse(List.of(menu.getPopupMenuListeners()).stream().anyMatch(PopupMenuHandler.class::isInstance));
			assertTrue(controller.isShowing());
		});
		// Draining the queue runs the closing step, which clears the pending action and the
		// showing flag.
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(controller.isShowing());
		assertNull(PopupController.pendingAction(controller));

		SwingUtilities.invokeAndWait(() -> {
			controller.show(menu, null, 0, 0);
			menu.setVisible(false);
			// The second show follows the posting of the first closing step, which then finds it
			// is no longer the pending action and leaves showing set.
			controller.show(menu, null, 0, 0);
		});
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(controller.isShowing());
	}

	@Test
	void dispatchActionHandsCodeThreeAndTheSourceToTheDispatcher()
	{
		List received = new ArrayList();
		ActionDispatcher dispatcher = new ActionDispatcher()
		{
			protected void dispatch(byte code, Object context)
			{
				received.add(code);
				received.add(context);
			}
		};
		// The created action carries "Open" as its name.
		Action action = dispatcher.createAction("Open");
		Object source = new Object();
		action.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "open"));
		assertEquals("Open", action.getValue(Action.NAME));
		// Whatever the event, dispatch gets code 3 and the event's source as its context.
		assertEquals((byte)3, received.get(0));
		assertSame(source, received.get(1));
	}
}
