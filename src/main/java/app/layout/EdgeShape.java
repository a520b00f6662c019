package app.layout;

import app.geom.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The geometry of one edge: its ports, relative to the centres of its end nodes, and its bends,
 * in absolute coordinates.
 */
public class EdgeShape {
   private Point sourcePoint = new Point(0.0D, 0.0D);
   private Point targetPoint = new Point(0.0D, 0.0D);
   private final List bends = new ArrayList();

   public Point getSourcePoint() {
      return this.sourcePoint;
   }

   public void setSourcePoint(Point sourcePoint) {
      this.sourcePoint = sourcePoint;
   }

   public Point getTargetPoint() {
      return this.targetPoint;
   }

   public void setTargetPoint(Point targetPoint) {
      this.targetPoint = targetPoint;
   }

   public void clearPoints() {
      this.bends.clear();
   }

   public int pointCount() {
      return this.bends.size();
   }

   public Point getPoint(int index) {
      return (Point)this.bends.get(index);
   }

   public void addPoint(double x, double y) {
      this.bends.add(new Point(x, y));
   }
}
