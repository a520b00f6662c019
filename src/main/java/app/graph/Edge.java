/*
 * A directed edge with fixed ends, linked through its end nodes' edge lists.
 */
package app.graph;

import java.util.List;

public class Edge {
   private final Node source;
   private final Node target;

   Edge(Node source, Node target) {
      this.source = source;
      this.target = target;
   }

   public Node source() {
      return this.source;
   }

   public Node target() {
      return this.target;
   }

   public boolean isSelfLoop() {
      return this.source == this.target;
   }

   public Edge nextOutEdge() {
      return next(this.source.outEdges);
   }

   public Edge nextInEdge() {
      return next(this.target.inEdges);
   }

   /**
    * Uses a linear search. When this edge is absent, indexOf gives -1, so the list's first edge
    * comes back, or null if the list is empty.
    */
   private Edge next(List edges) {
      int index = edges.indexOf(this) + 1;
      return index < edges.size() ? (Edge)edges.get(index) : null;
   }
}
