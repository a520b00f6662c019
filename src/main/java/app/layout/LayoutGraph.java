package app.layout;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Graph;
import app.graph.ItemList;
import app.graph.ListCell;
import app.graph.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * A graph with geometry: node centres and edge shapes. Unplaced nodes sit at (0, 0).
 */
public class LayoutGraph extends Graph {
   private final Map centers = new HashMap();
   private final Map shapes = new HashMap();

   public void setCenter(Node node, double x, double y) {
      this.centers.put(node, new Point(x, y));
   }

   private Point getCenter(Node node) {
      Point center = (Point)this.centers.get(node);
      return center == null ? new Point(0.0D, 0.0D) : center;
   }

   public EdgeShape getEdgeShape(Edge edge) {
      EdgeShape shape = (EdgeShape)this.shapes.get(edge);
      if (shape == null) {
         shape = new EdgeShape();
         this.shapes.put(edge, shape);
      }

      return shape;
   }

   /**
    * The absolute source point: the source node's centre plus the source port.
    */
   public Point getSourcePoint(Edge edge) {
      return add(this.getCenter(edge.source()), this.getEdgeShape(edge).getSourcePoint());
   }

   public Point getTargetPoint(Edge edge) {
      return add(this.getCenter(edge.target()), this.getEdgeShape(edge).getTargetPoint());
   }

   private static Point add(Point center, Point port) {
      return new Point(center.x + port.x, center.y + port.y);
   }

   /**
    * The whole path in absolute coordinates: source point, bends, target point.
    */
   public ItemList getPoints(Edge edge) {
      ItemList points = new ItemList();
      points.add(this.getSourcePoint(edge));
      EdgeShape shape = this.getEdgeShape(edge);
      for(int index = 0; index < shape.pointCount(); ++index) {
         points.add(shape.getPoint(index));
      }

      points.add(this.getTargetPoint(edge));
      return points;
   }

   /**
    * The inverse of getPoints: the first point sets the source port, the last the target port,
    * the others become the bends.
    */
   public void setPoints(Edge edge, ItemList points) {
      EdgeShape shape = this.getEdgeShape(edge);
      Point source = (Point)points.firstCell().getValue();
      Point target = (Point)points.last();
      Point sourceCenter = this.getCenter(edge.source());
      Point targetCenter = this.getCenter(edge.target());
      shape.setSourcePoint(new Point(source.x - sourceCenter.x, source.y - sourceCenter.y));
      shape.setTargetPoint(new Point(target.x - targetCenter.x, target.y - targetCenter.y));
      shape.clearPoints();
      for(ListCell cell = points.firstCell().next(); cell != null && cell.next() != null; cell = cell.next()) {
         Point bend = (Point)cell.getValue();
         shape.addPoint(bend.x, bend.y);
      }
   }
}
