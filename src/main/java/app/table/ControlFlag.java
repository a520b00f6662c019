package app.table;

final class ControlFlag
{
	// Never set: the helpers' loops test it only to stop after one step.
	static boolean active;

	private ControlFlag()
	{
	}
}
