package app.layout.route;

import app.graph.ItemList;

class Layer {
   private final LayerSequence sequence;
   private final ItemList nodes = new ItemList();

   Layer(LayerSequence sequence) {
      this.sequence = sequence;
   }

   ItemList getNodes() {
      return this.nodes;
   }

   /**
    * The current position in the sequence; it grows when a layer is inserted before this one.
    */
   int getIndex() {
      return this.sequence.indexOf(this);
   }
}
