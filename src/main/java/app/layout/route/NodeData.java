package app.layout.route;

interface NodeData {
   /**
    * The current index of the node's layer.
    */
   int getLayer();

   ScaleEntry getScaleEntry();
}
