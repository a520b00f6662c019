package app.table;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Makes named Swing actions that hand their events to dispatch; a subclass handles the codes.
 */
public abstract class ActionDispatcher
{
	protected abstract void dispatch(byte code, Object context);

	/**
	 * The context of an event is its source.
	 */
	protected Object contextOf(ActionEvent event)
	{
		return event.getSource();
	}

	public Action createAction(String name)
	{
		return new DispatchAction(this, name);
	}
}
