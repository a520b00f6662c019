/*
 * Tests RouteHelper's selection helpers and routeNets on a Board. Objects become route objects
 * when selected through RouteHelper, and allValid and allClear turn false while a node or edge
 * stays selected. The net helpers touch a node and the bends of its self loops. routeNets reads
 * the GroupHierarchy attached to the board and, for a selected group, collects the unselected
 * nodes inside it, the group's parent, and unselected bends of edges with both ends inside,
 * without duplicates. createModel is checked to build new adapters on each call.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.ItemList;
import app.graph.Node;
import app.graph.NodeList;
import app.table.hierarchy.GroupHierarchy;

import java.util.Set;

import org.junit.jupiter.api.Test;

class RouteHelperTest
{
	private final Board board = new Board();

	private static Set contents(ItemList list)
	{
		// Fails when the list holds an item twice, so a set comparison can't hide a duplicate.
		Object[] items = list.toArray(new Object[list.size()]);
		assertEquals(items.length, Set.of(items).size());
		return Set.of(items);
	}

	@Test
	void selectionQueriesAndChangesCoverEveryRouteObject()
	{
		// An empty board counts as both valid and clear.
		assertTrue(RouteHelper.allValid(this.board));
		assertTrue(RouteHelper.allClear(this.board));
		Node node = this.board.createNode();
		Edge edge = this.board.createEdge(node, this.board.createNode());
		// One object of each kind: node, edge, bend and both label kinds.
		Object[] objects = {node, edge, this.board.getEdgeView(edge).addBend(), new NodeLabel(), new EdgeLabel()};
		for (Object obj : objects) {
			// Each becomes a route object only once selected through RouteHelper.
			assertFalse(RouteHelper.isRouteObject(this.board, obj));
			RouteHelper.setObjectSelected(this.board, obj, true);
			assertTrue(RouteHelper.isRouteObject(this.board, obj));
		}
		assertFalse(RouteHelper.allValid(this.board));
		assertFalse(RouteHelper.allClear(this.board));
		// Only the node and edge are deselected; the bend and labels stay selected yet no longer
		// make either check false.
		RouteHelper.setObjectSelected(this.board, node, false);
		RouteHelper.setObjectSelected(this.board, edge, false);
		assertTrue(RouteHelper.allValid(this.board));
		assertTrue(RouteHelper.allClear(this.board));
		// A plain string is not selectable: the call leaves it unselected.
		RouteHelper.setObjectSelected(this.board, "text", true);
		assertFalse(this.board.isSelected("text"));
	}

	@Test
	void netSelectionTouchesTheBendsOfSelfLoopsOnly()
	{
		Node net = this.board.createNode();
		Node other = this.board.createNode();
		// A self loop on net and a second edge to other, each with one bend.
		Edge loop = this.board.createEdge(net, net);
		Bend loopBend = this.board.getEdgeView(loop).addBend();
		Bend otherBend = this.board.getEdgeView(this.board.createEdge(net, other)).addBend();
		// Selects net and the bends of its self loop; the other edge's bend stays as it was.
		RouteHelper.selectNetWithChildren(this.board, net);
		assertTrue(this.board.isSelected(net) && this.board.isSelected(loopBend));
		assertFalse(this.board.isSelected(otherBend));
		this.board.setSelected(otherBend, true);
		// deselectNet undoes exactly that, leaving otherBend, selected by hand, alone.
		RouteHelper.deselectNet(this.board, net);
		assertFalse(this.board.isSelected(net) || this.board.isSelected(loopBend));
		assertTrue(this.board.isSelected(otherBend));
		// After clearAll, net, other and loopBend all read as selected.
		RouteHelper.clearAll(this.board);
		assertTrue(this.board.isSelected(net) && this.board.isSelected(other) && this.board.isSelected(loopBend));
	}

	@Test
	void routeNetsCollectsTheContentsOfSelectedGroups()
	{
		NodeList innerNodes = new NodeList();
		NodeList outerGroups = new NodeList();
		BendList innerBends = new BendList();
		Node parent = this.board.createNode();
		Node group = this.board.createNode();
		Node inner = this.board.createNode();
		Node child = this.board.createNode();
		Node nested = this.board.createNode();
		Node selected = this.board.createNode();
		Node outside = this.board.createNode();
		Edge innerEdge = this.board.createEdge(child, nested);
		Bend innerBend = this.board.getEdgeView(innerEdge).addBend();
		// A second bend on innerEdge is selected, which keeps it out of innerBends later.
		this.board.setSelected(this.board.getEdgeView(innerEdge).addBend(), true);
		// child's edge to outside leaves the group, so its bend is not collected.
		this.board.getEdgeView(this.board.createEdge(child, outside)).addBend();
		RouteHelper.routeNets(this.board, innerNodes, outerGroups, innerBends);
		// Without a GroupHierarchy on the board nothing is collected, even with a selected bend.
		assertTrue(innerNodes.isEmpty() && outerGroups.isEmpty() && innerBends.isEmpty());

		GroupHierarchy hierarchy = new GroupHierarchy(this.board);
		// parent holds group; group holds child and inner; inner holds nested and selected.
		hierarchy.setParent(group, parent);
		hierarchy.setParent(child, group);
		hierarchy.setParent(inner, group);
		hierarchy.setParent(nested, inner);
		hierarchy.setParent(selected, inner);
		// group is the walked group; selected is a selected member inside it.
		this.board.setSelected(group, true);
		this.board.setSelected(selected, true);
		RouteHelper.routeNets(this.board, innerNodes, outerGroups, innerBends);
		// Everything inside group at any depth except the selected node.
		assertEquals(Set.of(inner, child, nested), contents(innerNodes));
		// The walked group's parent goes into outerGroups.
		assertArrayEquals(new Object[]{parent}, outerGroups.toArray(new Object[0]));
		// innerEdge joins child and nested, both inside group; its selected second bend is left
		// out.
		assertArrayEquals(new Object[]{innerBend}, innerBends.toArray(new Object[0]));
	}

	@Test
	void routeNetsWalksAGroupBeforeItsSelectedMemberOnce()
	{
		BendList innerBends = new BendList();
		Node group = this.board.createNode();
		Node member = this.board.createNode();
		Node selected = this.board.createNode();
		// The edge joins two members of group, one of them selected.
		Bend bend = this.board.getEdgeView(this.board.createEdge(member, selected)).addBend();
		GroupHierarchy hierarchy = new GroupHierarchy(this.board);
		hierarchy.setParent(member, group);
		hierarchy.setParent(selected, group);
		this.board.setSelected(group, true);
		this.board.setSelected(selected, true);
		RouteHelper.routeNets(this.board, new NodeList(), new NodeList(), innerBends);
		// The bend shows up once, though the edge touches a selected member of the walked group.
		assertArrayEquals(new Object[]{bend}, innerBends.toArray(new Object[0]));

		// A selected group inside the group, after it in node order, is walked once as well.
		Node inner = this.board.createNode();
		Node leaf = this.board.createNode();
		Node other = this.board.createNode();
		Bend innerBend = this.board.getEdgeView(this.board.createEdge(leaf, other)).addBend();
		// inner is created after group and placed inside it, then selected too, so it is reached
		// both as a selected group and as group's content.
		hierarchy.setParent(inner, group);
		hierarchy.setParent(leaf, inner);
		hierarchy.setParent(other, inner);
		this.board.setSelected(inner, true);
		innerBends = new BendList();
		RouteHelper.routeNets(this.board, new NodeList(), new NodeList(), innerBends);
		// contents fails on duplicates, so each bend was collected once.
		assertEquals(Set.of(bend, innerBend), contents(innerBends));
	}

	@Test
	void createModelBuildsNewAdaptersOverTheBoard()
	{
		CombinedLayoutModel first = (CombinedLayoutModel)RouteHelper.createModel(this.board);
		CombinedLayoutModel second = (CombinedLayoutModel)RouteHelper.createModel(this.board);
		// Each call builds its own adapters.
		assertNotSame(first.getBoardAdapter(), second.getBoardAdapter());
		assertNotSame(first.getPlacementAdapter(), second.getPlacementAdapter());
		// Both adapters wrap the very board passed in.
		assertSame(this.board, ((GraphBoardAdapter)first.getBoardAdapter()).getBoard());
		assertSame(this.board, ((GraphPlacementAdapter)first.getPlacementAdapter()).getBoard());
	}
}
