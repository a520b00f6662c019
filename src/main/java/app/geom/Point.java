/*
 * An immutable 2D point whose equality uses Double.compare, so NaN equals NaN and 0.0 differs from
 * -0.0; the hash follows the same rule.
 */
package app.geom;

/**
 * An immutable point; two points are equal when both coordinates are.
 */
public final class Point {
   public final double x;
   public final double y;

   public Point(double x, double y) {
      this.x = x;
      this.y = y;
   }

   public double getX() {
      return this.x;
   }

   public double getY() {
      return this.y;
   }

   public boolean equals(Object other) {
      return other instanceof Point && Double.compare(this.x, ((Point)other).x) == 0 && Double.compare(this.y, ((Point)other).y) == 0;
   }

   public int hashCode() {
      // Combines the two coordinate hashes so that equal points hash alike.
      return 31 * Double.hashCode(this.x) + Double.hashCode(this.y);
   }

   public String toString() {
      return "(" + this.x + ", " + this.y + ")";
   }
}
