package app.layout.route;

/**
 * Converts layout distances by a fixed factor.
 */
class DistanceConverter {
   private final double factor;

   DistanceConverter(double factor) {
      this.factor = factor;
   }

   double convert(double distance) {
      return distance * this.factor;
   }
}
