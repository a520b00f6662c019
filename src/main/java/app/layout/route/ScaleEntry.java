/*
 * An entry of a ScaleModel that keeps the index it was created with.
 */
package app.layout.route;

class ScaleEntry {
   private final int index;

   ScaleEntry(int index) {
      this.index = index;
   }

   int getIndex() {
      return this.index;
   }
}
