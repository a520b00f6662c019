/*
 * A graph vertex that holds its position in the graph and its own out- and in-edge lists, which
 * Graph fills. Lookups scan those lists in insertion order.
 */
package app.graph;

import java.util.ArrayList;
import java.util.List;

public class Node {
   private final Graph graph;
   /**
    * Package-private so that Graph can renumber it after a node is removed.
    */
   int index;
   final List outEdges = new ArrayList();
   final List inEdges = new ArrayList();

   Node(Graph graph, int index) {
      this.graph = graph;
      this.index = index;
   }

   public Graph graph() {
      return this.graph;
   }

   /**
    * The position of this node in its graph, from 0 to nodeCount - 1.
    */
   public int index() {
      return this.index;
   }

   public Edge firstOutEdge() {
      return this.outEdges.isEmpty() ? null : (Edge)this.outEdges.get(0);
   }

   public Edge firstInEdge() {
      return this.inEdges.isEmpty() ? null : (Edge)this.inEdges.get(0);
   }

   /**
    * The out-edges followed by the in-edges; a self-loop is listed in both parts.
    */
   public EdgeCursor edges() {
      // Copies both lists into a snapshot, so later edge changes do not affect the cursor.
      List all = new ArrayList(this.outEdges);
      all.addAll(this.inEdges);
      return new ListCursor(all.toArray());
   }

   public Edge edgeTo(Node target) {
      // Returns the earliest matching out-edge, or null; with parallel edges, only the first is
      // found.
      for(Object edge : this.outEdges) {
         if (((Edge)edge).target() == target) {
            return (Edge)edge;
         }
      }

      return null;
   }

   public Edge edgeFrom(Node source) {
      for(Object edge : this.inEdges) {
         if (((Edge)edge).source() == source) {
            return (Edge)edge;
         }
      }

      return null;
   }
}
