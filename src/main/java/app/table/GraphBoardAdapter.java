/*
 * Wraps one board as a BoardAdapter; getBoard returns the same board it was built with.
 */
package app.table;

import app.graph.BoardAdapter;

/**
 * A BoardAdapter over a board.
 */
class GraphBoardAdapter implements BoardAdapter
{
	private final Board board;

	GraphBoardAdapter(Board board)
	{
		this.board = board;
	}

	Board getBoard()
	{
		return this.board;
	}
}
