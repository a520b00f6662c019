package app.table.hierarchy;

import app.graph.DataProvider;
import app.graph.ListCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.table.Board;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The nesting of a board's nodes in group nodes. A node that holds other nodes is a group node.
 */
public class GroupHierarchy
{
	private static final Object KEY = "GroupHierarchy.KEY";
	private final Map parents = new HashMap();
	private final Map children = new HashMap();

	/**
	 * Attaches the new hierarchy to the board, where of finds it.
	 */
	public GroupHierarchy(Board board)
	{
		board.addDataProvider(KEY, key -> this);
	}

	/**
	 * Null when the board has no hierarchy.
	 */
	public static GroupHierarchy of(Board board)
	{
		DataProvider provider = board.getDataProvider(KEY);
		return provider == null ? null : (GroupHierarchy)provider.get(board);
	}

	/**
	 * Puts the node into the group.
	 */
	public void setParent(Node node, Node group)
	{
		this.parents.put(node, group);
		List members = (List)this.children.get(group);
		if (members == null) {
			members = new ArrayList();
			this.children.put(group, members);
		}
		members.add(node);
	}

	public boolean isGroupNode(Node node)
	{
		return node != null && this.children.containsKey(node);
	}

	/**
	 * Null for a node at the top.
	 */
	public Node getParent(Node node)
	{
		return (Node)this.parents.get(node);
	}

	public NodeCursor children(Node group)
	{
		List members = (List)this.children.get(group);
		return new ListCursor(members == null ? new Object[0] : members.toArray());
	}

	/**
	 * True when the node lies inside root, at any depth.
	 */
	public boolean contains(Node root, Node node)
	{
		for (Node parent = this.getParent(node); parent != null; parent = this.getParent(parent)) {
			if (parent == root) {
				return true;
			}
		}
		return false;
	}
}
