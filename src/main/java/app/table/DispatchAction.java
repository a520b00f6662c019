/*
 * Swing action that forwards each trigger to its owner's dispatch, passing code 3 and the context
 * the owner derives from the event.
 */
package app.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DispatchAction extends AbstractAction
{
	private final ActionDispatcher owner;

	DispatchAction(ActionDispatcher owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event)
	{
		this.owner.dispatch((byte)3, this.owner.contextOf(event));
	}
}
