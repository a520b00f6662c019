package app.layout.route;

/**
 * A scale of entries numbered from 0.
 */
class ScaleModel {
   private final ScaleEntry[] entries;

   ScaleModel(int size) {
      this.entries = new ScaleEntry[size];
      for(int index = 0; index < size; ++index) {
         this.entries[index] = new ScaleEntry(index);
      }
   }

   /**
    * Null when the scale has no entry of that index.
    */
   ScaleEntry getEntry(int index) {
      return index >= 0 && index < this.entries.length ? this.entries[index] : null;
   }
}
