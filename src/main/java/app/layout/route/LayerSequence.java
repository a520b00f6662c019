package app.layout.route;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers of a layered drawing, from the first (index 0) to the last.
 */
class LayerSequence {
   private final List layers = new ArrayList();

   int size() {
      return this.layers.size();
   }

   Layer getLayer(int index) {
      return (Layer)this.layers.get(index);
   }

   int indexOf(Layer layer) {
      return this.layers.indexOf(layer);
   }

   /**
    * Inserts a new empty layer at the index; the layers from there on move up by one. The type
    * is not kept: nothing reads it.
    */
   Layer insertLayer(byte type, int index) {
      Layer layer = new Layer(this);
      this.layers.add(index, layer);
      return layer;
   }
}
