/*
 * Node data that reads its layer's index on each call, so it follows layer insertions. Its scale
 * entry starts null until set.
 */
package app.layout.route;

class MutableNodeData implements NodeData {
   private final Layer layer;
   private ScaleEntry scaleEntry;

   MutableNodeData(Layer layer) {
      this.layer = layer;
   }

   public int getLayer() {
      return this.layer.getIndex();
   }

   public ScaleEntry getScaleEntry() {
      return this.scaleEntry;
   }

   void setScaleEntry(ScaleEntry scaleEntry) {
      this.scaleEntry = scaleEntry;
   }
}
