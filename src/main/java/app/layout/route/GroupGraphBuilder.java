package app.layout.route;

import app.graph.Edge;
import app.graph.Node;
import app.layout.EdgeShape;
import app.layout.LayoutGraph;

/**
 * Creates the group nodes and the edges through them.
 */
class GroupGraphBuilder {
   private final LayoutGraph graph;
   private final LayoutInfo info;

   GroupGraphBuilder(LayoutGraph graph, LayoutInfo info) {
      this.graph = graph;
      this.info = info;
   }

   /**
    * A new node in the graph and in the layer's nodes, with its node data on that layer.
    */
   Node createGroupNode(Layer layer, Object groupId) {
      Node node = this.graph.createNode();
      layer.getNodes().add(node);
      this.info.setNodeData(node, new MutableNodeData(layer));
      return node;
   }

   /**
    * A new edge with the template's edge data; it takes the template's source port when atSource
    * and its target port when atTarget.
    */
   Edge createEdge(Node source, Node target, Edge template, boolean atSource, boolean atTarget) {
      Edge edge = this.createLink(source, target, template);
      EdgeShape shape = this.graph.getEdgeShape(edge);
      if (atSource) {
         shape.setSourcePoint(this.graph.getEdgeShape(template).getSourcePoint());
      }

      if (atTarget) {
         shape.setTargetPoint(this.graph.getEdgeShape(template).getTargetPoint());
      }

      return edge;
   }

   /**
    * A new edge between group nodes; it gets the template's edge data when there is a template.
    */
   Edge createLink(Node source, Node target, Edge template) {
      Edge edge = this.graph.createEdge(source, target);
      if (template != null) {
         this.info.setEdgeData(edge, this.info.getEdgeData(template));
      }

      return edge;
   }
}
