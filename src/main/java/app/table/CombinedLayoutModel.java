package app.table;

import app.graph.BoardAdapter;
import app.graph.LayoutModel;
import app.graph.PlacementAdapter;

/**
 * A layout model made of a board adapter and a placement adapter.
 */
class CombinedLayoutModel implements LayoutModel
{
	private final BoardAdapter boardAdapter;
	private final PlacementAdapter placementAdapter;

	CombinedLayoutModel(BoardAdapter boardAdapter, PlacementAdapter placementAdapter)
	{
		this.boardAdapter = boardAdapter;
		this.placementAdapter = placementAdapter;
	}

	BoardAdapter getBoardAdapter()
	{
		return this.boardAdapter;
	}

	PlacementAdapter getPlacementAdapter()
	{
		return this.placementAdapter;
	}
}
