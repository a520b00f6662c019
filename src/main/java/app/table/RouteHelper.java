/*
 * Static helpers over a Board's selection state and its group hierarchy. The selection helpers
 * mark nodes, edges, bends and labels selected or not. The net variants also update the bends of a
 * node's self-loop edges. Factory methods wrap the board in adapters and combine them into a
 * LayoutModel. routeNets and collectConnected start from nodes accepted by a filter, descend
 * through group contents with walkConnections and climb through enclosing groups. They share one
 * visited array indexed by node index and gather rejected nodes, ancestor groups and bends into
 * the caller's lists.
 */
package app.table;

import app.graph.BoardAdapter;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.LayoutModel;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.PlacementAdapter;
import app.table.hierarchy.GroupHierarchy;
import app.util.Filter;

public abstract class RouteHelper
{
	/**
	 * The private constructor keeps this static-only class from being instantiated or subclassed
	 * elsewhere.
	 */
	private RouteHelper()
	{
	}

	public static boolean isRouteObject(Board board, Object obj)
	{
		// True when the object is a node, edge, bend or label that is selected on the board
		if ((obj instanceof Node && board.isSelected(obj)) ||
		    (obj instanceof Edge && board.isSelected(obj)) ||
		    (obj instanceof Bend && board.isSelected(obj)) ||
		    (obj instanceof NodeLabel && board.isSelected(obj)) ||
		    (obj instanceof EdgeLabel && board.isSelected(obj))) {
			return true;
		}

		return false;
	}

	/**
	 * Objects of any other type are ignored, and the board is left as it was.
	 */
	public static void setObjectSelected(Board board, Object obj, boolean select)
	{

		if (obj instanceof Node) {
			board.setSelected(obj, select);
			if (!ControlFlag.active) return;
		}


		if (obj instanceof Edge) {
			board.setSelected(obj, select);
			if (!ControlFlag.active) return;
		}


		if (obj instanceof Bend) {
			board.setSelected(obj, select);
			if (!ControlFlag.active) return;
		}


		if (obj instanceof NodeLabel) {
			board.setSelected(obj, select);
			if (!ControlFlag.active) return;
		}


		if (obj instanceof EdgeLabel) {
			board.setSelected(obj, select);
		}

	}

	public static void clearAll(Board board)
	{
		boolean flag = ControlFlag.active;
		NodeCursor nodes = board.nodes();

		// Selects every node of the board together with the bends of its self-loops
		while (nodes.ok()) {
			selectNetWithChildren(board, nodes.node());
			nodes.next();
			if (flag) {
				break;
			}
		}

	}

	/**
	 * Only the bends of self-loop edges are selected; the bends of edges to other nodes keep their
	 * state.
	 */
	public static void selectNetWithChildren(Board board, Node net)
	{
		boolean flag = ControlFlag.active;
		board.setSelected(net, true);

		EdgeCursor edges;
		for (edges = net.edges(); edges.ok(); edges.next()) {
			Edge edge = edges.edge();
			if (edge.isSelfLoop()) {
				BendCursor bends = board.getEdgeView(edge).bends();

				while (bends.ok()) {
					board.setSelected(bends.bend(), true);
					bends.next();
					if (flag) {
						break;
					}
				}
			}

			if (flag) {
				break;
			}
		}

	}

	/**
	 * Mirrors selectNetWithChildren: it clears the node and the bends of its self-loop edges,
	 * leaving other edges untouched.
	 */
	public static void deselectNet(Board board, Node net)
	{
		boolean flag = ControlFlag.active;
		board.setSelected(net, false);

		EdgeCursor edges;
		for (edges = net.edges(); edges.ok(); edges.next()) {
			Edge edge = edges.edge();
			if (edge.isSelfLoop()) {
				BendCursor bends = board.getEdgeView(edge).bends();

				while (bends.ok()) {
					board.setSelected(bends.bend(), false);
					bends.next();
					if (flag) {
						break;
					}
				}
			}

			if (flag) {
				break;
			}
		}

	}

	/**
	 * Creates a fresh board adapter and placement adapter on each call.
	 */
	public static LayoutModel createModel(Board board)
	{
		return new CombinedLayoutModel(createBoardAdapter(board), createPlacementAdapter(board));
	}

	public static BoardAdapter createBoardAdapter(Board board)
	{
		return new GraphBoardAdapter(board);
	}

	public static PlacementAdapter createPlacementAdapter(Board board)
	{
		return new GraphPlacementAdapter(board);
	}

	/**
	 * outerGroups must not be null, because parent groups rejected by the filter are added to it
	 * without a check.
	 */
	public static void routeNets(Board board, NodeList innerNodes, NodeList outerGroups, BendList innerBends)
	{
		collectConnected(board, new BoardNodeFilter(board), new BoardBendFilter(board), innerNodes, outerGroups,
				innerBends);
	}

	/**
	 * Visits every node accepted by nodeFilter, walking its group contents and its group ancestors.
	 * Returns without doing anything when the board has no group hierarchy.
	 */
	static void collectConnected(Board board, Filter nodeFilter, Filter bendFilter, NodeList innerNodes, NodeList outerGroups, BendList innerBends)
	{
		boolean flag = ControlFlag.active;
		GroupHierarchy hierarchy = GroupHierarchy.of(board);
		if (hierarchy == null) {
			return;
		}
		// Indexed by node.index(), so node indices must lie below nodeCount().
		boolean[] visited = new boolean[board.nodeCount()];
		NodeCursor nodes = board.nodes();

		while (nodes.ok()) {
			Node node = nodes.node();

			restart:
			while (true) {
				Node current = node;
				if (!nodeFilter.accept(current)) {
					break;
				}

				// A group already walked while climbing from an earlier node is skipped here.
				if (hierarchy.isGroupNode(current) && !visited[current.index()]) {
					walkConnections(hierarchy, board, nodeFilter, bendFilter, current, current, innerNodes, innerBends, visited);
					visited[current.index()] = true;
				}

				// Walk up through the enclosing group nodes
				Node parent = hierarchy.getParent(current);
				// Climbing stops at the first ancestor that is not a group node, belongs to
				// another graph or was already visited. For example, with node A in group G1 in
				// group G2, processing A walks G1 and then G2. When G1 comes up later as a start
				// node it is skipped, and its climb stops at G2.
				do {
					if (!hierarchy.isGroupNode(parent)) {
						break;
					}
					node = parent;
					if (flag) {
						continue restart;
					}

					if (node.graph() != board || visited[parent.index()]) {
						break;
					}

					if (nodeFilter.accept(parent)) {
						walkConnections(hierarchy, board, nodeFilter, bendFilter, parent, parent, innerNodes, innerBends, visited);
						if (flag) {
							outerGroups.add(parent);
						}
					}
					else {
						// A parent rejected by nodeFilter is recorded in outerGroups instead of being
						// walked.
						outerGroups.add(parent);
					}

					// The parent is marked whether it was walked or recorded, so a rejected parent
					// enters outerGroups once.
					visited[parent.index()] = true;
					parent = hierarchy.getParent(parent);
				} while (!flag);
				break;
			}

			nodes.next();
			if (flag) {
				return;
			}
		}
	}

	/**
	 * Recursively walks all descendants of group. Children rejected by nodeFilter go into innerNodes,
	 * once each. Bends rejected by bendFilter go into innerBends; they come from out-edges whose target
	 * lies inside root. Passing null for either list skips that collection.
	 */
	private static void walkConnections(GroupHierarchy hierarchy, Board board, Filter nodeFilter,
			Filter bendFilter, Node root, Node group,
			NodeList innerNodes, BendList innerBends,
			boolean[] visited)
	{
		boolean flag = ControlFlag.active;
		NodeCursor children = hierarchy.children(group);

		while (true) {
			int state = children.ok() ? 1 : 0;

			resume:
			while (true) {
				if (state != 0) {
					Node child = children.node();
					// The visited check keeps a rejected child from being added twice when it is
					// reached through several walks.
					if (innerNodes != null && !visited[child.index()] && !nodeFilter.accept(child)) {
						innerNodes.add(child);
						visited[child.index()] = true;
					}

					if (hierarchy.isGroupNode(child)) {
						walkConnections(hierarchy, board, nodeFilter, bendFilter, root, child, innerNodes, innerBends, visited);
						// Marking the group after its walk stops collectConnected from walking it
						// again as a start node or an ancestor.
						visited[child.index()] = true;
					}

					if (innerBends != null) {
						Edge edge = child.firstOutEdge();
						do {
							if (edge == null) {
								break;
							}
							EdgeView view = board.getEdgeView(edge);
							state = view.bendCount();
							if (flag) {
								continue resume;
							}

							// root stays the outermost group of the whole recursion. For example,
							// with root R containing group G containing x, the bends on x->y are
							// checked when y is in R, and x->z is skipped when z lies outside R.
							if (state > 0 && hierarchy.contains(root, edge.target())) {
								BendCursor bends = view.bends();
								do {
									if (!bends.ok()) {
										break;
									}
									state = bendFilter.accept(bends.bend()) ? 1 : 0;
									if (flag) {
										continue resume;
									}

									if (state == 0) {
										innerBends.add(bends.bend());
									}

									bends.next();
								} while (!flag);
							}

							edge = edge.nextOutEdge();
						} while (!flag);
					}

					children.next();
					if (!flag) {
						break;
					}
				}
				return;
			}
		}

	}

	/**
	 * Returns false at the first selected node and true when none is selected, including on a
	 * board with no nodes.
	 */
	public static boolean allValid(Board board)
	{
		boolean flag = ControlFlag.active;
		NodeCursor nodes = board.nodes();

		boolean result;
		while (nodes.ok()) {
			result = board.isSelected(nodes.node());
			if (flag) {
				return result;
			}

			if (result) {
				return false;
			}

			nodes.next();
			if (flag) {
				break;
			}
		}

		return true;
	}

	/**
	 * Same test as allValid but over edges; an empty edge set gives true.
	 */
	public static boolean allClear(Board board)
	{
		boolean flag = ControlFlag.active;
		EdgeCursor edges = board.edges();

		boolean result;
		while (edges.ok()) {
			result = board.isSelected(edges.edge());
			if (flag) {
				return result;
			}

			if (result) {
				return false;
			}

			edges.next();
			if (flag) {
				break;
			}
		}

		return true;
	}
}
