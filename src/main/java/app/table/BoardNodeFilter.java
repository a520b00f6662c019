package app.table;

import app.util.Filter;

/**
 * Accepts what is selected on the board.
 */
class BoardNodeFilter implements Filter
{
	private final Board board;

	BoardNodeFilter(Board board)
	{
		this.board = board;
	}

	public boolean accept(Object obj)
	{
		return this.board.isSelected(obj);
	}
}
