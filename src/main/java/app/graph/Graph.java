/*
 * Keeps nodes in a list indexed by Node.index and edges in an insertion-ordered set, while each
 * node keeps its own out- and in-edge lists. createEdge, reinsertEdge and removeEdge update all
 * three together. Cursors walk array snapshots, so the graph may change during a walk.
 */
package app.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A directed graph. Removed edges keep their ends and can be put back with reinsertEdge.
 */
public class Graph {
   private final List nodes = new ArrayList();
   private final Set edges = new LinkedHashSet();
   private final Map dataProviders = new HashMap();

   public Node createNode() {
      Node node = new Node(this, this.nodes.size());
      this.nodes.add(node);
      return node;
   }

   public Edge createEdge(Node source, Node target) {
      Edge edge = new Edge(source, target);
      this.reinsertEdge(edge);
      return edge;
   }

   public void reinsertEdge(Edge edge) {
      this.edges.add(edge);
      edge.source().outEdges.add(edge);
      edge.target().inEdges.add(edge);
   }

   public void removeEdge(Edge edge) {
      this.edges.remove(edge);
      edge.source().outEdges.remove(edge);
      edge.target().inEdges.remove(edge);
   }

   public boolean containsEdge(Edge edge) {
      return this.edges.contains(edge);
   }

   /**
    * Removes the node with all its edges; the nodes after it move down one index.
    */
   public void removeNode(Node node) {
      // Node.edges is a snapshot, so removing edges does not disturb this walk. A self-loop
      // appears twice, and its second removal finds nothing left to remove.
      for(EdgeCursor cursor = node.edges(); cursor.ok(); cursor.next()) {
         this.removeEdge(cursor.edge());
      }

      // Removes by position, then renumbers the later nodes so each index matches its list
      // position. For example, removing node 1 of 4 gives old node 2 index 1.
      this.nodes.remove(node.index);
      for(int index = node.index; index < this.nodes.size(); ++index) {
         ((Node)this.nodes.get(index)).index = index;
      }
   }

   /**
    * The identity check rejects a removed node whose stale index now points at another node.
    */
   public boolean containsNode(Node node) {
      return node.index < this.nodes.size() && this.nodes.get(node.index) == node;
   }

   public int nodeCount() {
      return this.nodes.size();
   }

   public NodeCursor nodes() {
      return new ListCursor(this.nodes.toArray());
   }

   public EdgeCursor edges() {
      return new ListCursor(this.edges.toArray());
   }

   public DataProvider getDataProvider(Object key) {
      return (DataProvider)this.dataProviders.get(key);
   }

   public void addDataProvider(Object key, DataProvider provider) {
      this.dataProviders.put(key, provider);
   }
}
