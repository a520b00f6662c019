/*
 * Wraps one board as a PlacementAdapter; getBoard returns the same board it was built with.
 */
package app.table;

import app.graph.PlacementAdapter;

/**
 * A PlacementAdapter over a board.
 */
class GraphPlacementAdapter implements PlacementAdapter
{
	private final Board board;

	GraphPlacementAdapter(Board board)
	{
		this.board = board;
	}

	Board getBoard()
	{
		return this.board;
	}
}
