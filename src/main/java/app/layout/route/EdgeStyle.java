package app.layout.route;

/**
 * The routing style of an edge; types 1 and 2 are the smoothing styles.
 */
class EdgeStyle {
   private final byte type;

   EdgeStyle(byte type) {
      this.type = type;
   }

   byte getType() {
      return this.type;
   }
}
