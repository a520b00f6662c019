package app.graph;

/**
 * A list of nodes.
 */
public class NodeList extends ItemList {
}
