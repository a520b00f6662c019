/*
 * Popup listener that clears the owner's pending action when a menu opens. When the menu closes,
 * it detaches itself from that menu and queues a new PopupClosedAction on the event thread with
 * invokeLater.
 */
package app.table;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupMenuHandler implements PopupMenuListener
{
	private final PopupController owner;

	PopupMenuHandler(PopupController owner)
	{
		this.owner = owner;
	}

	public void popupMenuCanceled(PopupMenuEvent event)
	{
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent event)
	{
		PopupController.setPendingAction(this.owner, null);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
	{
		JPopupMenu menu = (JPopupMenu)event.getSource();
		// Removing itself here means each registration covers only one show-and-hide cycle of the
		// menu.
		menu.removePopupMenuListener(this);
		PopupController.setPendingAction(this.owner, new PopupClosedAction(this));
		SwingUtilities.invokeLater(PopupController.pendingAction(this.owner));
	}

	static PopupController getOwner(PopupMenuHandler handler)
	{
		return handler.owner;
	}
}
