package app.table;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Shows popup menus and knows whether its popup is still showing. The closing step of a popup
 * waits as the pending action until it runs or a new showing clears it.
 */
class PopupController
{
	private Runnable pendingAction;
	boolean showing;

	void show(JPopupMenu menu, Component invoker, int x, int y)
	{
		menu.addPopupMenuListener(new PopupMenuHandler(this));
		this.showing = true;
		menu.show(invoker, x, y);
	}

	boolean isShowing()
	{
		return this.showing;
	}

	static void setPendingAction(PopupController controller, Runnable action)
	{
		controller.pendingAction = action;
	}

	static Runnable pendingAction(PopupController controller)
	{
		return controller.pendingAction;
	}
}
