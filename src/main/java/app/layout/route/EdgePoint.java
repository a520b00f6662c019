package app.layout.route;

import app.geom.Point;
import app.graph.Edge;

import java.util.Objects;

/**
 * A junction point on the path of an edge. Equal when edge and point are equal.
 */
class EdgePoint {
   private final Edge edge;
   private final Point point;

   /**
    * The router always passes null as the third argument; it plays no part in equality.
    */
   EdgePoint(Edge edge, Point point, Object unused) {
      this.edge = edge;
      this.point = point;
   }

   public boolean equals(Object other) {
      return other instanceof EdgePoint && ((EdgePoint)other).edge == this.edge && ((EdgePoint)other).point.equals(this.point);
   }

   public int hashCode() {
      return Objects.hash(this.edge, this.point);
   }
}
