package app.table;

/**
 * The closing step of a popup: while it is still its owner's pending action, it clears it and
 * ends the owner's showing.
 */
class PopupClosedAction implements Runnable
{
	private final PopupMenuHandler handler;

	PopupClosedAction(PopupMenuHandler handler)
	{
		this.handler = handler;
	}

	public void run()
	{
		PopupController owner = PopupMenuHandler.getOwner(this.handler);
		if (PopupController.pendingAction(owner) == this) {
			PopupController.setPendingAction(owner, null);
			owner.showing = false;
		}
	}
}
