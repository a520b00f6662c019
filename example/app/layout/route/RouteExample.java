/*
 * Builds a two-layer graph of five nodes and four grouped edges and hands it, with its layer
 * sequence and LayoutInfo, to EdgeRouter.routeEdges. It then places every node on a 100-unit grid
 * and gives each edge a stepped two-bend path. Next it runs assignRoutes and smoothAll with one
 * shared set, prints the four original edges' points after each, and calls reset last. The helpers
 * store node and edge data in the same LayoutInfo that the router receives.
 */
package app.layout.route;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.ListCell;
import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.HashSet;

/**
 * Routes two top nodes and three bottom nodes through group nodes, then smooths the corners.
 */
public class RouteExample {
   public static void main(String[] args) {
      LayoutGraph graph = new LayoutGraph();
      LayoutInfo info = new LayoutInfo();
      LayerSequence layers = new LayerSequence();
      // Inserted after layer 0 exists, so top stays at index 0 and bottom takes index 1.
      Layer top = layers.insertLayer((byte)0, 0);
      Layer bottom = layers.insertLayer((byte)0, 1);
      Node[] upper = new Node[2];
      Node[] lower = new Node[3];
      for(int i = 0; i < upper.length; ++i) {
         upper[i] = node(graph, info, top);
      }

      for(int i = 0; i < lower.length; ++i) {
         lower[i] = node(graph, info, bottom);
      }

      EdgeDescriptor rounded = new EdgeDescriptor(10.0D, new EdgeStyle((byte)1));
      // Edges 0 to 2 share source group S, and edges 2 and 3 share target group T, so edge 2 is in
      // both groups.
      Edge[] edges = {
         edge(graph, info, upper[0], lower[0], new EdgeData("S", null, false, rounded)),
         edge(graph, info, upper[0], lower[1], new EdgeData("S", null, false, rounded)),
         edge(graph, info, upper[0], lower[2], new EdgeData("S", "T", false, rounded)),
         edge(graph, info, upper[1], lower[2], new EdgeData(null, "T", false, rounded))
      };

      EdgeRouter router = new EdgeRouter();
      EdgeMap constraints = new EdgeMap();
      router.routeEdges(graph, layers, info, new GroupGraphBuilder(graph, info), constraints, constraints, new MarkMap());
      // Reads the layers after routing and places each node they then hold at (100 × position, 100
      // × layer), e.g. the second node of layer 1 at (100, 100).
      for(int layer = 0; layer < layers.size(); ++layer) {
         int position = 0;
         for(ListCell cell = layers.getLayer(layer).getNodes().firstCell(); cell != null; cell = cell.next()) {
            graph.setCenter((Node)cell.getValue(), 100.0D * position++, 100.0D * layer);
         }
      }

      for(EdgeCursor cursor = graph.edges(); cursor.ok(); cursor.next()) {
         Edge edge = cursor.edge();
         // With default (0, 0) ports the ends are node centres, so an edge from (0, 0) to (200,
         // 100) gets bends (0, 50) and (200, 50).
         double middle = (graph.getSourcePoint(edge).y + graph.getTargetPoint(edge).y) / 2.0D;
         graph.getEdgeShape(edge).addPoint(graph.getSourcePoint(edge).x, middle);
         graph.getEdgeShape(edge).addPoint(graph.getTargetPoint(edge).x, middle);
      }

      HashSet junctions = new HashSet();
      router.assignRoutes(graph, layers, info, junctions);
      print("after assignRoutes", graph, edges);
      router.smoothAll(graph, info, junctions, new DistanceConverter(1.0D));
      print("after smoothAll", graph, edges);
      router.reset(graph);
   }

   private static Node node(LayoutGraph graph, LayoutInfo info, Layer layer) {
      Node node = graph.createNode();
      layer.getNodes().add(node);
      info.setNodeData(node, new MutableNodeData(layer));
      return node;
   }

   private static Edge edge(LayoutGraph graph, LayoutInfo info, Node source, Node target, EdgeData data) {
      Edge edge = graph.createEdge(source, target);
      info.setEdgeData(edge, data);
      return edge;
   }

   private static void print(String title, LayoutGraph graph, Edge[] edges) {
      System.out.println(title + ":");
      for(int i = 0; i < edges.length; ++i) {
         StringBuilder line = new StringBuilder("  edge " + i + ":");
         for(ListCell cell = graph.getPoints(edges[i]).firstCell(); cell != null; cell = cell.next()) {
            line.append(' ').append(cell.getValue());
         }

         System.out.println(line);
      }
   }
}
