package app.layout.route;

/**
 * How an edge is drawn: the radius of its corners and its style.
 */
class EdgeDescriptor {
   private final double radius;
   private final EdgeStyle style;

   EdgeDescriptor(double radius, EdgeStyle style) {
      this.radius = radius;
      this.style = style;
   }

   double getRadius() {
      return this.radius;
   }

   EdgeStyle getStyle() {
      return this.style;
   }
}
