package app.layout.route;

import app.graph.Edge;
import app.graph.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * The layering data of the nodes and edges of a graph; null for an item that has none.
 */
class LayoutInfo {
   private final Map nodeData = new HashMap();
   private final Map edgeData = new HashMap();

   NodeData getNodeData(Node node) {
      return (NodeData)this.nodeData.get(node);
   }

   void setNodeData(Node node, NodeData data) {
      this.nodeData.put(node, data);
   }

   EdgeData getEdgeData(Edge edge) {
      return (EdgeData)this.edgeData.get(edge);
   }

   void setEdgeData(Edge edge, EdgeData data) {
      this.edgeData.put(edge, data);
   }
}
