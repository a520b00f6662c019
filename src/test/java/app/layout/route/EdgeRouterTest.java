/*
 * Exercises EdgeRouter's grouping of edges on a LayoutGraph whose nodes sit in a top and a bottom
 * layer. Each test creates nodes with node() and edges with edge(), giving each edge EdgeData that
 * names a source group, a target group or both. route() then runs routeEdges, which replaces
 * grouped edges with paths through new group nodes in inserted layers. The assertions check that
 * replacement, and how port constraints, marks and scale entries move onto the new edges and
 * nodes. They also check how assignRoutes and reset write routes back onto the original edges, and
 * which bends smoothAll bevels. JUnit Jupiter builds a fresh instance per test, so every test
 * starts from empty fixtures.
 */
package app.layout.route;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.ItemList;
import app.graph.Node;
import app.layout.EdgeEnd;
import app.layout.EndConstraint;
import app.layout.LayoutGraph;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class EdgeRouterTest {
   private final LayoutGraph graph = new LayoutGraph();
   private final LayoutInfo info = new LayoutInfo();
   private final LayerSequence layers = new LayerSequence();
   private final EdgeRouter router = new EdgeRouter();
   private final EdgeMap constraints = new EdgeMap();
   private final MarkMap marks = new MarkMap();
   /**
    * Top is at index 0 and bottom at 1; routeEdges inserts group layers between them, so after one
    * source group the group layer has index 1 and the layer count is 3.
    */
   private final Layer top = this.layers.insertLayer((byte)0, 0);
   private final Layer bottom = this.layers.insertLayer((byte)0, 1);

   private Node node(Layer layer) {
      Node node = this.graph.createNode();
      layer.getNodes().add(node);
      // Registers the node both in the layer's node list and in info, each tied to the same layer.
      this.info.setNodeData(node, new MutableNodeData(layer));
      return node;
   }

   private Edge edge(Node source, Node target, Object sourceGroup, Object targetGroup) {
      // A null group leaves that end ungrouped; false is the flag the port test sets to true for
      // its reversed edge, and no descriptor is given.
      return this.edge(source, target, new EdgeData(sourceGroup, targetGroup, false, null));
   }

   private Edge edge(Node source, Node target, EdgeData data) {
      Edge edge = this.graph.createEdge(source, target);
      this.info.setEdgeData(edge, data);
      return edge;
   }

   private void route() {
      // The same EdgeMap fills both constraint arguments, so the rewritten constraints of every
      // new edge can be read back from this one map; marks go in and come out through marks.
      this.router.routeEdges(this.graph, this.layers, this.info, new GroupGraphBuilder(this.graph, this.info), this.constraints, this.constraints, this.marks);
   }

   /** The only node of an inserted layer. */
   private Node groupNode(int layer) {
      // Failing here when a layer holds more or fewer than one node keeps later assertions from
      // picking the wrong node.
      assertEquals(1, this.layers.getLayer(layer).getNodes().size());
      return (Node)this.layers.getLayer(layer).getNodes().firstCell().getValue();
   }

   private static int count(EdgeCursor edges) {
      // Advances the cursor to its end, so a cursor passed in can't be reused afterwards.
      int count = 0;
      for(; edges.ok(); edges.next()) {
         ++count;
      }

      return count;
   }

   private static Point[] points(ItemList list) {
      // Converted to an array so assertArrayEquals can compare routes point by point.
      return (Point[])list.toArray(new Point[list.size()]);
   }

   @Test
   void routeEdgesSharesOneGroupNodePerSourceGroup() {
      Node source = this.node(this.top);
      Node[] targets = {this.node(this.bottom), this.node(this.bottom), this.node(this.bottom)};
      Edge[] originals = new Edge[3];
      for(int i = 0; i < 3; ++i) {
         originals[i] = this.edge(source, targets[i], "S", null);
      }

      this.route();
      assertEquals(3, this.layers.size());
      Node group = this.groupNode(1);
      // Three edges from one source with group S collapse: the source keeps only its edge into the
      // group node.
      assertEquals(1, count(source.edges()));
      assertNotNull(group.edgeFrom(source));
      // The group node's edges include the one from the source, hence the minus one: three
      // outgoing edges, one per target.
      assertEquals(3, count(group.edges()) - 1);
      for(int i = 0; i < 3; ++i) {
         assertNotNull(group.edgeTo(targets[i]));
         // Each original edge leaves the graph; the assignRoutes test shows reset putting such
         // edges back.
         assertFalse(this.graph.containsEdge(originals[i]));
      }
   }

   @Test
   void routeEdgesSharesOneGroupNodePerTargetGroup() {
      Node target = this.node(this.bottom);
      Node[] sources = {this.node(this.top), this.node(this.top), this.node(this.top)};
      Edge[] originals = new Edge[3];
      for(int i = 0; i < 3; ++i) {
         originals[i] = this.edge(sources[i], target, null, "T");
      }

      this.route();
      assertEquals(3, this.layers.size());
      Node group = this.groupNode(1);
      // Mirror case: three sources with target group T feed one group node, which alone links to
      // the target.
      assertEquals(1, count(target.edges()));
      assertNotNull(group.edgeTo(target));
      for(int i = 0; i < 3; ++i) {
         assertNotNull(group.edgeFrom(sources[i]));
         assertFalse(this.graph.containsEdge(originals[i]));
      }
   }

   @Test
   void routeEdgesLinksSourceGroupToTargetGroup() {
      Node source = this.node(this.top);
      Node target = this.node(this.bottom);
      Edge original = this.edge(source, target, "S", "T");
      this.route();
      // Top, source-group layer, target-group layer and bottom: the source group is at 1 and the
      // target group at 2.
      assertEquals(4, this.layers.size());
      Node sourceGroup = this.groupNode(1);
      Node targetGroup = this.groupNode(2);
      assertNotNull(sourceGroup.edgeFrom(source));
      assertNotNull(sourceGroup.edgeTo(targetGroup));
      assertNotNull(targetGroup.edgeTo(target));
      // Two original nodes plus two group nodes; the single original edge becomes the chain
      // source, sourceGroup, targetGroup, target.
      assertEquals(4, this.graph.nodeCount());
      assertFalse(this.graph.containsEdge(original));
   }

   @Test
   void assignRoutesWritesThePathThroughTheGroupNodeBack() {
      Node source = this.node(this.top);
      Node left = this.node(this.bottom);
      Node right = this.node(this.bottom);
      Edge toLeft = this.edge(source, left, "S", null);
      Edge toRight = this.edge(source, right, "S", null);
      // toLeft gets a source offset (0,5) and toRight a target offset (0,-10); the source center
      // is never set, and the expected routes place it at the origin.
      this.graph.getEdgeShape(toLeft).setSourcePoint(new Point(0, 5));
      this.graph.getEdgeShape(toRight).setTargetPoint(new Point(0, -10));
      this.route();
      Node group = this.groupNode(1);
      this.graph.setCenter(group, 0.0D, 100.0D);
      this.graph.setCenter(left, 0.0D, 200.0D);
      this.graph.setCenter(right, 100.0D, 200.0D);
      Edge out = group.edgeTo(right);
      // These two bends on the group-to-right edge, after the group center, are what assignRoutes
      // writes into toRight.
      this.graph.getEdgeShape(out).addPoint(0.0D, 150.0D);
      this.graph.getEdgeShape(out).addPoint(100.0D, 150.0D);
      HashSet junctions = new HashSet();
      // assignRoutes writes each path through the group node into its original edge and records
      // branch points in junctions; reset then removes the group node and restores the originals,
      // as checked below.
      this.router.assignRoutes(this.graph, this.layers, this.info, junctions);
      this.router.reset(this.graph);
      assertTrue(this.graph.containsEdge(toLeft) && this.graph.containsEdge(toRight));
      assertFalse(this.graph.containsNode(group));
      assertEquals(3, this.graph.nodeCount());
      // Both routes start at (0,5): the shared segment into the group carries toLeft's source
      // point into toRight too. toLeft runs through the group center (0,100) to left's center
      // (0,200).
      assertArrayEquals(new Point[]{new Point(0, 5), new Point(0, 100), new Point(0, 200)}, points(this.graph.getPoints(toLeft)));
      // toRight passes (0,100), takes the two added bends, and ends at right's center (100,200)
      // plus its target offset (0,-10), which is (100,190).
      assertArrayEquals(new Point[]{new Point(0, 5), new Point(0, 100), new Point(0, 150), new Point(100, 150), new Point(100, 190)},
            points(this.graph.getPoints(toRight)));
      // The group center, where the two routes part, is recorded as a junction of toRight.
      assertTrue(junctions.contains(new EdgePoint(toRight, new Point(0, 100), null)));
   }

   @Test
   void smoothAllBevelsTheStepsOfSmoothingStylesOnly() {
      Node source = this.node(this.top);
      Node target = this.node(this.bottom);
      // Both edges share the descriptor value 10 and differ only in style, 1 for smooth and 0 for
      // plain.
      Edge smooth = this.edge(source, target, new EdgeData("S", null, false, new EdgeDescriptor(10.0D, new EdgeStyle((byte)1))));
      Edge plain = this.edge(source, target, new EdgeData("S", null, false, new EdgeDescriptor(10.0D, new EdgeStyle((byte)0))));
      // With the source at the origin and the target at (50,200), each edge runs down to (0,100),
      // across to (50,100) and down again: a step with two corners.
      this.graph.setCenter(target, 50.0D, 200.0D);
      for(Edge edge : new Edge[]{smooth, plain}) {
         this.graph.getEdgeShape(edge).addPoint(0.0D, 100.0D);
         this.graph.getEdgeShape(edge).addPoint(50.0D, 100.0D);
      }

      // Each corner of the step is replaced by two points 5 units back along its legs: (0,100) by
      // (0,95) and (5,100), and (50,100) by (45,100) and (50,105). This turns 4 points into 6.
      this.router.smoothAll(this.graph, this.info, new HashSet(), new DistanceConverter(Math.sqrt(2.0D) / 2.0D));
      double[][] expected = {{0, 0}, {0, 95}, {5, 100}, {45, 100}, {50, 105}, {50, 200}};
      Point[] actual = points(this.graph.getPoints(smooth));
      assertEquals(expected.length, actual.length);
      for(int i = 0; i < expected.length; ++i) {
         assertEquals(expected[i][0], actual[i].x, 1.0E-9D);
         assertEquals(expected[i][1], actual[i].y, 1.0E-9D);
      }

      // The style-0 edge keeps its source, two bends and target.
      assertEquals(4, this.graph.getPoints(plain).size());

      // A fall, a run and a rise is no step: every point stays.
      Edge rise = this.edge(source, target, new EdgeData("S", null, false, new EdgeDescriptor(10.0D, new EdgeStyle((byte)1))));
      // Moving the target also moves the earlier edges' ends, but only rise is checked after the
      // second smoothAll.
      this.graph.setCenter(target, 100.0D, 90.0D);
      this.graph.getEdgeShape(rise).addPoint(0.0D, 100.0D);
      this.graph.getEdgeShape(rise).addPoint(100.0D, 100.0D);
      this.router.smoothAll(this.graph, this.info, new HashSet(), new DistanceConverter(Math.sqrt(2.0D) / 2.0D));
      assertArrayEquals(new Point[]{new Point(0, 0), new Point(0, 100), new Point(100, 100), new Point(100, 90)}, points(this.graph.getPoints(rise)));
   }

   @Test
   void portConstraintsAreSplitByEndAndSwappedForReversedEdges() {
      Node source = this.node(this.top);
      Node left = this.node(this.bottom);
      Node right = this.node(this.bottom);
      Edge forward = this.edge(source, left, "S", null);
      Edge reversed = this.edge(source, right, new EdgeData("S", null, true, null));
      // Forward gets one constraint of each end kind; the reversed edge gets a source and a target
      // constraint.
      EndConstraint atSource = new EndConstraint(EdgeEnd.SOURCE);
      EndConstraint atTarget = new EndConstraint(EdgeEnd.TARGET);
      EndConstraint anywhere = new EndConstraint(EdgeEnd.ANY);
      EndConstraint reversedSource = new EndConstraint(EdgeEnd.SOURCE);
      EndConstraint reversedTarget = new EndConstraint(EdgeEnd.TARGET);
      this.constraints.set(forward, new EndConstraint[]{atSource, atTarget, anywhere});
      this.constraints.set(reversed, new EndConstraint[]{reversedSource, reversedTarget});
      this.route();
      Node group = this.groupNode(1);
      // On the shared source-to-group edge, forward contributes its SOURCE constraint and the
      // reversed edge its TARGET one. For a reversed edge the ends swap, so its target constraint
      // lands at the source node.
      assertArrayEquals(new EndConstraint[]{atSource, reversedTarget}, (Object[])this.constraints.get(group.edgeFrom(source)));
      // The ANY constraint goes with forward's TARGET one onto forward's own group-to-target edge.
      assertArrayEquals(new EndConstraint[]{anywhere, atTarget}, (Object[])this.constraints.get(group.edgeTo(left)));
      // Swapped the same way, the reversed edge's SOURCE constraint ends up at right.
      assertArrayEquals(new EndConstraint[]{reversedSource}, (Object[])this.constraints.get(group.edgeTo(right)));
   }

   @Test
   void groupedMarksOnlyWhenEveryMemberHasAMarkOfKindOne() {
      Node marked = this.node(this.top);
      Node mixed = this.node(this.top);
      Node left = this.node(this.bottom);
      Node right = this.node(this.bottom);
      Mark kindOne = new Mark(1);
      Mark kindTwo = new Mark(2);
      // Group A's two edges both carry kind-one marks; group B's carry one of kind one and one of
      // kind two.
      this.marks.set(this.edge(marked, left, "A", null), kindOne);
      this.marks.set(this.edge(marked, right, "A", null), kindOne);
      this.marks.set(this.edge(mixed, left, "B", null), kindOne);
      this.marks.set(this.edge(mixed, right, "B", null), kindTwo);
      this.route();
      // Each source's only out edge now leads into its group node, so its target is that group.
      Node groupA = marked.firstOutEdge().target();
      Node groupB = mixed.firstOutEdge().target();
      // Only A's shared edge gets Mark.GROUPED; B's mixed marks leave its shared edge unmarked.
      assertSame(Mark.GROUPED, this.marks.get(marked.firstOutEdge()));
      assertNull(this.marks.get(mixed.firstOutEdge()));
      // Edges out of a group node keep the mark of the original edge they replace.
      assertSame(kindOne, this.marks.get(groupA.edgeTo(right)));
      assertSame(kindTwo, this.marks.get(groupB.edgeTo(right)));
   }

   @Test
   void edgeExcludedByTheGroupFilterKeepsItsDirectRoute() {
      Node source = this.node(this.top);
      Node left = this.node(this.bottom);
      Node right = this.node(this.bottom);
      Edge grouped = this.edge(source, left, "S", null);
      Edge excluded = this.edge(source, right, "S", null);
      EdgeMap filters = new EdgeMap();
      // The filter is stored in an EdgeMap under the graph itself and found through
      // GroupFilter.KEY; excluded is the one edge it names.
      filters.set(this.graph, new GroupFilter(true, Set.of(excluded)));
      this.graph.addDataProvider(GroupFilter.KEY, filters);
      this.route();
      Node group = this.groupNode(1);
      // excluded keeps its direct source-to-right edge, while grouped is replaced by the path
      // through the group node, which has no edge to right.
      assertTrue(this.graph.containsEdge(excluded));
      assertFalse(this.graph.containsEdge(grouped));
      assertNotNull(group.edgeTo(left));
      assertNull(group.edgeTo(right));
   }

   @Test
   void groupNodeScaleEntryIsTheSourcesMiddleClampedToTheTargets() {
      EdgeMap configs = new EdgeMap();
      configs.set(this.graph, new RouterConfig(true));
      this.graph.addDataProvider(RouterSettings.CONFIG_KEY, configs);
      ScaleModel scale = new ScaleModel(10);
      this.router.setScaleModel(scale);
      // Source and target entries pair up by index: (2,6) for the first edge and (8,7) for the
      // second.
      int[] sourceEntries = {2, 8};
      int[] targetEntries = {6, 7};
      for(int i = 0; i < 2; ++i) {
         Node source = this.node(this.top);
         Node target = this.node(this.bottom);
         ((MutableNodeData)this.info.getNodeData(source)).setScaleEntry(scale.getEntry(sourceEntries[i]));
         ((MutableNodeData)this.info.getNodeData(target)).setScaleEntry(scale.getEntry(targetEntries[i]));
         this.edge(source, target, null, "T");
      }

      this.route();
      // The sources' entries 2 and 8 have middle 5; the targets' entries span 6 to 7, so clamping
      // 5 into that range gives 6.
      assertEquals(6, this.info.getNodeData(this.groupNode(1)).getScaleEntry().getIndex());
   }
}
