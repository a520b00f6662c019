package app.table;

/**
 * Accepts the bends that are selected on the board.
 */
class BoardBendFilter extends BoardNodeFilter
{
	BoardBendFilter(Board board)
	{
		super(board);
	}
}
