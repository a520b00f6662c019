package app.table;

import app.graph.Edge;
import app.graph.Graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A graph as the user sees it: its nodes, edges, bends and labels can be selected, and every edge
 * has a view that holds its bends.
 */
public class Board extends Graph
{
	private final Set selected = new HashSet();
	private final Map edgeViews = new HashMap();

	public boolean isSelected(Object item)
	{
		return this.selected.contains(item);
	}

	public void setSelected(Object item, boolean select)
	{
		if (select) {
			this.selected.add(item);
		}
		else {
			this.selected.remove(item);
		}
	}

	public EdgeView getEdgeView(Edge edge)
	{
		EdgeView view = (EdgeView)this.edgeViews.get(edge);
		if (view == null) {
			view = new EdgeView();
			this.edgeViews.put(edge, view);
		}
		return view;
	}
}
