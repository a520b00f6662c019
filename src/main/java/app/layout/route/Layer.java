package app.layout.route;

import app.graph.ItemList;

class Layer {
   private final LayerSequence sequence;
   /** 2 for a layer of source groups, 3 for one of target groups, as the router inserts them. */
   final byte type;
   private final ItemList nodes = new ItemList();

   Layer(LayerSequence sequence, byte type) {
      this.sequence = sequence;
      this.type = type;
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
