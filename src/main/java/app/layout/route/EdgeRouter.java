/*
 * Groups edges whose ends share a source group or target group id and sends each group through one
 * auxiliary node, then turns those detours back into bend points on the original edges. routeEdges
 * walks each pair of neighbouring layers. Per pair it inserts at most two layers holding one group
 * node per source group and per target group, wires feeder, chain, join and exit edges, copies end
 * constraints, route marks and scale entries onto them, and removes the original edges. The groups
 * it records in forwardPath, backwardPath, forwardNodes and backwardNodes are what assignRoutes
 * reads to reinsert each original edge, concatenate the points of its replacement edges and delete
 * the group nodes, so routeEdges must run first. smoothAll then bevels the down-across-down steps
 * of grouped edges, and reset drops the shared state.
 */
package app.layout.route;

import app.data.DataMap;
import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.ItemCursor;
import app.graph.ItemList;
import app.graph.ListCell;
import app.graph.Node;
import app.layout.EdgeEnd;
import app.layout.EdgeShape;
import app.layout.EndConstraint;
import app.layout.LayoutGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes grouped edges through auxiliary group nodes placed in inserted layers,
 * writes the resulting paths back to the original edges and smooths their corners.
 */
class EdgeRouter {
   /**
    * Source-side groups in the order their group nodes were made; within one layer pair they run
    * from the last group found back to the first. assignRoutes walks this list first, so the
    * source half of each route is built before the target half is appended.
    */
   private ItemList forwardPath;
   /**
    * Target-side groups in creation order; assignRoutes walks them after forwardPath and appends
    * their points to routes the forward pass may already have started.
    */
   private ItemList backwardPath;
   /**
    * Maps each source-side group node to its EdgeGroup. findForwardSuccessor uses it to continue a
    * path, and findBackwardSuccessor uses it to stop at a join edge that starts at a source group
    * node.
    */
   private Map forwardNodes;
   /**
    * Maps each target-side group node to its EdgeGroup; findBackwardSuccessor looks up the node it
    * has reached here.
    */
   private Map backwardNodes;
   /**
    * Consulted only when the graph's RouterConfig reports usesScale; group nodes then receive the
    * model's entry at an index derived from the entries of the nodes they connect.
    */
   private ScaleModel scaleModel;
   /**
    * Largest ratio of the smaller to the larger coordinate difference for a segment to count as
    * vertical or horizontal. A drop of 100 with a sideways drift of 0.05 gives 0.0005 and counts
    * as vertical; a drift of 0.2 gives 0.002 and does not.
    */
   private static final double TOLERANCE = 0.001D;
   /**
    * Dividing a corner radius by this gives the inset along each leg of a 45 degree bevel: a
    * radius of 10 gives about 7.07 before the converter is applied.
    */
   private static final double SQRT_TWO = Math.sqrt(2.0D);

   public EdgeRouter() {
   }

   ScaleModel getScaleModel() {
      return this.scaleModel;
   }

   /**
    * Must be set before routeEdges for scale entries to be assigned; with no model set, useScale
    * is false even when the config asks for scale.
    */
   void setScaleModel(ScaleModel scaleModel) {
      this.scaleModel = scaleModel;
   }

   /**
    * Decides whether the edges built for a group are marked GROUPED: true only when every member
    * edge has a Mark whose kind is 1. A null map gives false, a member without a mark gives false,
    * and a group with no members gives true when the map exists.
    */
   private static boolean allMarked(EdgeGroup group, MarkMap marks) {
      // With HALT set the loop stops after the first member, so only that member's mark decides
      // the result.
      boolean halt = RouterSettings.HALT;
      if (marks == null) {
         return false;
      } else {
         ItemCursor it = group.edges.cursor();

         while(it.ok()) {
            Mark mark = (Mark)marks.get(it.current());
            if (mark == null) {
               return false;
            }

            if (mark.getKind() != 1) {
               return false;
            }

            it.next();
            if (halt) {
               break;
            }
         }

         return true;
      }
   }

   /**
    * Collects edges sharing a source or target group, inserts a layer holding one group node per group
    * and reroutes the grouped edges through these nodes. The original edges are removed from the graph.
    */
   public void routeEdges(LayoutGraph graph, LayerSequence dag, LayoutInfo layoutGraph, GroupGraphBuilder factory, EdgeMap newConstraints, DataMap edgeConstraints, MarkMap routeMarks) {
      // HALT is read once per call; the comments below follow the run with it false, in which
      // every loop runs to its natural end.
      boolean halt = RouterSettings.HALT;
      DataProvider configProvider = graph.getDataProvider(RouterSettings.CONFIG_KEY);
      // Scale handling needs all three: a router config on the graph, a config that uses scale,
      // and a scale model set on this router.
      boolean useScale = configProvider != null && ((RouterConfig)configProvider.get(graph)).usesScale() && this.scaleModel != null;
      GroupFilter groupFilter = GroupFilter.from(graph);
      // With an enabled filter, the edges it excludes join no group, so they are neither rerouted
      // nor removed.
      boolean filterEnabled = groupFilter != null && groupFilter.isEnabled();
      // Fresh maps per call, so group nodes of an earlier run are not mixed into the lookups done
      // by the successor methods.
      this.forwardNodes = new HashMap();
      this.backwardNodes = new HashMap();
      // routedEdges keeps the removal order while routedEdgesSet drops duplicates: an edge grouped
      // at both its source and its target side is listed once and removed once.
      ArrayList routedEdges = new ArrayList(255);
      Set routedEdgesSet = new HashSet();
      this.forwardPath = new ItemList();
      this.backwardPath = new ItemList();
      // Per group id, the latest source group that still holds pending edges, that is, edges whose
      // target group has not been reached yet. Target groups read it to find where a pending edge
      // waits, and a later source group of the same id reads it to take those edges over.
      Map activeForwardNodes = new HashMap();
      // Per group id, the latest target group built, so the next target group of that id higher up
      // can chain onto it.
      Map activeBackwardNodes = new HashMap();
      // groupsById and groups are cleared and refilled for each half of each layer pair:
      // groupsById finds a group by id, groups keeps the order in which the groups were found.
      Map groupsById = new HashMap();
      ArrayList groups = new ArrayList(255);
      // Scratch buffers for end constraints. sourceConstraints collects the constraints bound to a
      // shared feeder edge, targetConstraints those bound to a shared exit edge, and
      // memberConstraints those that stay with one member's own edge.
      List sourceConstraints = new ArrayList();
      List targetConstraints = new ArrayList();
      List memberConstraints = new ArrayList();
      // Index of the lower layer of the pair being processed; it is moved past every inserted
      // layer, so each original pair is visited once.
      int layerIndex = 0;

      layerLoop:
      while(true) {
         // nodeLayer and limit double as scratch values further down; here they test whether layer
         // layerIndex still has a layer above it. dag.size() is reread on each pass because
         // inserted layers make the sequence longer.
         int nodeLayer = layerIndex;
         int limit = dag.size() - 1;
         ArrayList removalList;

         compareLoop:
         while(true) {
            layerBlock:
            {
               if (nodeLayer < limit) {
                  // startLevel and endLevel keep their Layer objects while layers are inserted
                  // between them, so endLevel.getIndex() later reports the shifted position.
                  Layer startLevel = dag.getLayer(layerIndex);
                  Layer endLevel = dag.getLayer(layerIndex + 1);
                  groupsById.clear();
                  // removalList only aliases groups here; after the last pair it is pointed at
                  // routedEdges for the final removal.
                  removalList = groups;
                  if (!halt) {
                     removalList.clear();
                     // The lower layer's nodes are scanned first, collecting their out-edges by
                     // source group.
                     ListCell nodeCell = startLevel.getNodes().firstCell();

                     nodeLoop:
                     while(true) {
                        Edge firstEdge = null;
                        int step;
                        // step 0 scans the out-edges of the current node, step 1 runs once the
                        // lower layer is exhausted, step 2 scans in-edges of an upper-layer node.
                        if (nodeCell != null) {
                           firstEdge = ((Node)nodeCell.getValue()).firstOutEdge();
                           if (!halt) {
                              step = 0;
                           } else {
                              step = 2;
                           }
                        } else {
                           step = 1;
                        }

                        stepLoop:
                        while(true) {
                           Layer newLayer = null;
                           int groupIndex = 0;
                           int stage;
                           switch(step) {
                           case 0: {
                              // out-edges of the lower layer, grouped by source group
                              Edge edge = firstEdge;
                              while(edge != null) {
                                 // Only out-edges whose target lies in a later layer than
                                 // startLevel are grouped; edges into the same or an earlier layer
                                 // are skipped.
                                 nodeLayer = layoutGraph.getNodeData(edge.target()).getLayer();
                                 limit = startLevel.getIndex();
                                 if (halt) {
                                    continue compareLoop;
                                 }

                                 if (nodeLayer > limit && (!filterEnabled || !groupFilter.isExcluded(edge))) {
                                    // Edges with a null source group id are left alone at this
                                    // stage; they can still be grouped by target on the upper
                                    // side.
                                    Object groupId = layoutGraph.getEdgeData(edge).getSourceGroup();
                                    if (groupId != null) {
                                       // The first edge of an id creates its group and appends it
                                       // to groups, so groups keeps discovery order: by node in
                                       // the lower layer, then by out-edge order.
                                       EdgeGroup group = (EdgeGroup)groupsById.get(groupId);
                                       if (group == null) {
                                          group = new EdgeGroup(groupId);
                                          groupsById.put(groupId, group);
                                          groups.add(group);
                                       }

                                       group.edges.add(edge);
                                    }
                                 }

                                 edge = edge.nextOutEdge();
                                 if (halt) {
                                    break;
                                 }
                              }

                              // Moves to the next lower-layer node; continuing nodeLoop reloads
                              // firstEdge from that node, and a null cell switches to step 1.
                              nodeCell = nodeCell.next();
                              if (halt) {
                                 step = 1;
                                 continue;
                              }

                              continue nodeLoop;
                           }
                           case 1:
                              // Only when some source group was found is a layer inserted, with
                              // kind 2, right above the lower layer. layerIndex moves onto it so
                              // the later insertion and the final increment skip it, and groups
                              // are then handled from the last index down to 0.
                              if (groupsById.size() > 0) {
                                 ++layerIndex;
                                 newLayer = dag.insertLayer((byte)2, layerIndex);
                                 groupIndex = groups.size() - 1;
                                 stage = 0;
                                 break;
                              }

                              // No source groups: the source-side layer is skipped and the scan
                              // moves straight to the upper layer's in-edges.
                              stage = 1;
                              break;
                           default:
                              if (!halt) {
                                 // in-edges of the upper layer, grouped by target group
                                 Edge edge = firstEdge;
                                 while(edge != null) {
                                    // In-edges of an upper-layer node are grouped by target group
                                    // when their source lies in an earlier layer than endLevel's
                                    // current index, which already counts a source layer inserted
                                    // just below it.
                                    nodeLayer = layoutGraph.getNodeData(edge.source()).getLayer();
                                    limit = endLevel.getIndex();
                                    if (halt) {
                                       continue compareLoop;
                                    }

                                    if (nodeLayer < limit && (!filterEnabled || !groupFilter.isExcluded(edge))) {
                                       Object groupId = layoutGraph.getEdgeData(edge).getTargetGroup();
                                       if (groupId != null) {
                                          EdgeGroup group = (EdgeGroup)groupsById.get(groupId);
                                          if (group == null) {
                                             group = new EdgeGroup(groupId);
                                             groupsById.put(groupId, group);
                                             groups.add(group);
                                          }

                                          group.edges.add(edge);
                                       }
                                    }

                                    edge = edge.nextInEdge();
                                    if (halt) {
                                       break;
                                    }
                                 }

                                 // After one upper node, stage 2 picks the next; when the cells
                                 // run out, stage 3 decides whether a target layer is needed.
                                 nodeCell = nodeCell.next();
                                 if (halt) {
                                    stage = 3;
                                    break;
                                 }

                                 stage = 2;
                                 break;
                              }

                              // Reached only with HALT set; step 0 restarts the out-edge scan.
                              step = 0;
                              continue;
                           }

                           stageLoop:
                           while(true) {
                              int cursorIndex = 0;
                              int mode;
                              switch(stage) {
                              // stage 0 takes the next source group, 1 switches to the upper
                              // layer, 2 feeds the next upper node into the in-edge scan, and 3
                              // inserts the target layer.
                              case 0:
                                 cursorIndex = groupIndex;
                                 mode = 0;
                                 break;
                              case 1:
                                 // The source groups of this pair are already kept in forwardPath
                                 // and the maps, so the lists can be reused for the target side.
                                 groupsById.clear();
                                 groups.clear();
                                 nodeCell = endLevel.getNodes().firstCell();
                                 stage = 2;
                                 continue;
                              case 2:
                                 if (nodeCell != null) {
                                    firstEdge = ((Node)nodeCell.getValue()).firstInEdge();
                                    step = 2;
                                    continue stepLoop;
                                 }

                                 stage = 3;
                                 continue;
                              default:
                                 // A kind 3 layer goes in directly below endLevel, above any
                                 // source-side layer of this pair; layerIndex moves onto it.
                                 if (groupsById.size() > 0) {
                                    ++layerIndex;
                                    newLayer = dag.insertLayer((byte)3, layerIndex);
                                    groupIndex = groups.size() - 1;
                                    mode = 1;
                                    break;
                                 }

                                 // No target groups: the pair is done and control falls to the
                                 // layer advance.
                                 break stageLoop;
                              }

                              groupLoop:
                              while(true) {
                                 EdgeGroup newNode;
                                 boolean markGrouped;
                                 Node groupNode;
                                 Object forwardValue = null;
                                 Object backwardValue = null;
                                 int backward;
                                 // mode 1 handles a target group, mode 0 a source group; in mode 0
                                 // a negative cursorIndex ends the source side and turns to the
                                 // upper layer.
                                 if (mode != 0) {
                                    if (groupIndex < 0) {
                                       break;
                                    }

                                    newNode = (EdgeGroup)groups.get(groupIndex);
                                    // Computed before any new edge exists, so the marks set on new
                                    // edges reflect only the original members.
                                    markGrouped = allMarked(newNode, routeMarks);
                                    this.backwardPath.add(newNode);
                                    groupNode = factory.createGroupNode(newLayer, newNode.groupId);
                                    newNode.node = groupNode;
                                    this.backwardNodes.put(groupNode, newNode);
                                    // The previous target group of the same id from a lower pair,
                                    // or null; the new group will be chained above it.
                                    backwardValue = activeBackwardNodes.get(newNode.groupId);
                                    backward = 1;
                                 } else {
                                    if (cursorIndex < 0) {
                                       stage = 1;
                                       continue stageLoop;
                                    }

                                    // cursorIndex was copied from groupIndex in stage 0, so both
                                    // name the same group here.
                                    newNode = (EdgeGroup)groups.get(groupIndex);
                                    markGrouped = allMarked(newNode, routeMarks);
                                    this.forwardPath.add(newNode);
                                    groupNode = factory.createGroupNode(newLayer, newNode.groupId);
                                    newNode.node = groupNode;
                                    this.forwardNodes.put(groupNode, newNode);
                                    // The source group of the same id from a lower pair whose
                                    // edges still wait for their target group, or null.
                                    forwardValue = activeForwardNodes.get(newNode.groupId);
                                    backward = 0;
                                 }

                                 directionLoop:
                                 while(true) {
                                    EdgeGroup prior;
                                    backwardBlock:
                                    {
                                       // backward selects which prior is used: target groups go on
                                       // to the member loop below, source groups jump past it to
                                       // the pending-edge takeover.
                                       if (backward != 0) {
                                          prior = (EdgeGroup)backwardValue;
                                       } else {
                                          prior = (EdgeGroup)forwardValue;
                                          if (!halt) {
                                             break backwardBlock;
                                          }
                                       }

                                       if (!halt) {
                                          // target group: chain it to the group of the same id in the layer below
                                          if (prior != null) {
                                             // Chains target groups of one id from bottom to top
                                             // without making an edge yet; the link between two
                                             // chained groups is created only when some member has
                                             // to climb through it.
                                             prior.next = newNode;
                                             newNode.previous = prior;
                                          }

                                          // Replaces any older entry, so the next target group of
                                          // this id chains to this one.
                                          activeBackwardNodes.put(newNode.groupId, newNode);
                                          ScaleEntry minSource = null;
                                          ScaleEntry maxSource = null;
                                          ScaleEntry minTarget = null;
                                          ScaleEntry maxTarget = null;
                                          Edge prevEdge = null;
                                          targetConstraints.clear();
                                          // Members come in the upper layer's node order, so those
                                          // entering the same target node are consecutive and can
                                          // share one exit edge.
                                          ListCell memberCell = newNode.edges.firstCell();
                                          int count;

                                          memberLoop:
                                          while(true) {
                                             if (memberCell != null) {
                                                memberConstraints.clear();
                                                sourceConstraints.clear();
                                                Edge member = (Edge)memberCell.getValue();
                                                int reversed = layoutGraph.getEdgeData(member).isReversed() ? 1 : 0;
                                                Node endpoint = member.target();
                                                // forwardValue is reused here as a scratch copy of
                                                // prevEdge; it no longer holds the prior group.
                                                forwardValue = prevEdge;
                                                if (halt) {
                                                   backward = 0;
                                                   continue directionLoop;
                                                }

                                                // A new exit edge is needed at the first member and
                                                // whenever the target node changes. Example: members
                                                // a into t1, b into t1, c into t2 give two exit
                                                // edges, group to t1 (made for a, reused by b) and
                                                // group to t2.
                                                if (forwardValue == null || endpoint != prevEdge.target()) {
                                                   if (targetConstraints.size() > 0 && prevEdge != null) {
                                                      // Constraints gathered for the previous target node
                                                      // belong to its exit edge and are stored before a
                                                      // new exit edge is started.
                                                      newConstraints.set(prevEdge, targetConstraints.toArray(new EndConstraint[targetConstraints.size()]));
                                                      targetConstraints.clear();
                                                   }

                                                   // The exit edge leads from the group node to the
                                                   // member's real target; prevEdge keeps it so the
                                                   // next member can reuse it.
                                                   prevEdge = factory.createEdge(groupNode, endpoint, member, false, true);
                                                   if (markGrouped) {
                                                      routeMarks.set(prevEdge, Mark.GROUPED);
                                                   }

                                                   // Tracks the lowest and highest scale entry index
                                                   // among the target nodes reached from this group.
                                                   if (useScale) {
                                                      NodeData nodeData = layoutGraph.getNodeData(endpoint);
                                                      if (nodeData != null) {
                                                         ScaleEntry entry = nodeData.getScaleEntry();
                                                         if (entry != null) {
                                                            int entryIndex = entry.getIndex();
                                                            if (minTarget == null || minTarget.getIndex() > entryIndex) {
                                                               minTarget = entry;
                                                            }

                                                            if (maxTarget == null || maxTarget.getIndex() < entryIndex) {
                                                               maxTarget = entry;
                                                            }
                                                         }
                                                      }
                                                   }
                                                }

                                                // Each member's constraints are split into three
                                                // buffers; the target-side ones accumulate on the
                                                // shared exit edge across members.
                                                if (newConstraints != null) {
                                                   EndConstraint[] constraints = (EndConstraint[])edgeConstraints.get(member);
                                                   if (constraints != null && constraints.length > 0) {
                                                      int index = constraints.length - 1;

                                                      do {
                                                         if (index < 0) {
                                                            break;
                                                         }

                                                         EdgeEnd end = constraints[index].getEnd();
                                                         count = reversed;
                                                         if (halt) {
                                                            break memberLoop;
                                                         }

                                                         constraintBlock:
                                                         {
                                                            // For a reversed edge the ends swap. A source-end
                                                            // constraint then belongs to the target side and
                                                            // goes to targetConstraints. Constraints for the other end go
                                                            // to sourceConstraints, and the rest go to memberConstraints.
                                                            // The array is read from its last entry to its
                                                            // first.
                                                            if (count == 0 && end.isTarget() || reversed != 0 && end.isSource()) {
                                                               targetConstraints.add(constraints[index]);
                                                               if (!halt) {
                                                                  break constraintBlock;
                                                               }
                                                            }

                                                            // Constraints bound to the member's source end stay
                                                            // with the edge that leaves its source; everything
                                                            // else stays with the member's own edge.
                                                            if (reversed == 0 && end.isSource() || reversed != 0 && end.isTarget()) {
                                                               sourceConstraints.add(constraints[index]);
                                                               if (halt) {
                                                                  memberConstraints.add(constraints[index]);
                                                               }
                                                            } else {
                                                               memberConstraints.add(constraints[index]);
                                                            }
                                                         }

                                                         --index;
                                                      } while(!halt);
                                                   }
                                                }

                                                // The member's source group decides whether it
                                                // enters the group node straight from its source or
                                                // through a source group.
                                                Object sourceGroupId = layoutGraph.getEdgeData(member).getSourceGroup();
                                                EdgeGroup targetGroup = newNode;
                                                sourceBlock:
                                                {
                                                   // Source not grouped: one edge runs from the real
                                                   // source into the target group node, and the
                                                   // replacements entry lets findBackwardSuccessor
                                                   // reach it when walking back.
                                                   if (sourceGroupId == null) {
                                                      Edge joinEdge = factory.createEdge(member.source(), targetGroup.node, member, true, false);
                                                      if (routeMarks != null) {
                                                         // The new edge inherits the member's own route mark
                                                         // rather than GROUPED, since it carries this member
                                                         // alone.
                                                         routeMarks.set(joinEdge, routeMarks.get(member));
                                                      }

                                                      targetGroup.replacements.put(member, joinEdge);
                                                      // Source-end constraints come first, then the
                                                      // member's other ones: one source constraint and two
                                                      // others give a three-entry array on the new edge.
                                                      if (memberConstraints.size() > 0) {
                                                         if (sourceConstraints.size() > 0) {
                                                            sourceConstraints.addAll(memberConstraints);
                                                            newConstraints.set(joinEdge, sourceConstraints.toArray(new EndConstraint[sourceConstraints.size()]));
                                                            if (!halt) {
                                                               break sourceBlock;
                                                            }
                                                         }

                                                         newConstraints.set(joinEdge, memberConstraints.toArray(new EndConstraint[memberConstraints.size()]));
                                                         if (!halt) {
                                                            break sourceBlock;
                                                         }
                                                      }

                                                      if (sourceConstraints.size() <= 0) {
                                                         break sourceBlock;
                                                      }

                                                      newConstraints.set(joinEdge, sourceConstraints.toArray(new EndConstraint[sourceConstraints.size()]));
                                                      if (!halt) {
                                                         break sourceBlock;
                                                      }
                                                   }

                                                   // both ends grouped: climb the target chain down to the source group's layer
                                                   EdgeGroup sourceGroup = (EdgeGroup)activeForwardNodes.get(sourceGroupId);
                                                   // The active source group of that id holds this
                                                   // member as pending; its layer bounds how far down
                                                   // the target chain the join may reach.
                                                   int sourceLayer = layoutGraph.getNodeData(sourceGroup.node).getLayer();

                                                   // Climbs the target chain while the next group down
                                                   // still lies above the source group. Example: source
                                                   // group in layer 3, target groups of this id in
                                                   // layers 8, 6 and 4: links 6 to 8 and 4 to 6 are
                                                   // ensured, and the join runs from the source group
                                                   // to the group in layer 4.
                                                   while(targetGroup.previous != null) {
                                                      nodeLayer = layoutGraph.getNodeData(targetGroup.previous.node).getLayer();
                                                      limit = sourceLayer;
                                                      if (halt) {
                                                         continue compareLoop;
                                                      }

                                                      if (nodeLayer <= limit) {
                                                         break;
                                                      }

                                                      // Each chain link is made once, by the first member
                                                      // climbing through it, and stored on both groups so
                                                      // later members and findBackwardSuccessor reuse it.
                                                      if (targetGroup.linkFromPrevious == null) {
                                                         targetGroup.linkFromPrevious = targetGroup.previous.linkToNext = factory.createLink(targetGroup.previous.node, targetGroup.node, member);
                                                         if (markGrouped) {
                                                            routeMarks.set(targetGroup.linkFromPrevious, Mark.GROUPED);
                                                         }
                                                      }

                                                      targetGroup = targetGroup.previous;
                                                      if (halt) {
                                                         break;
                                                      }
                                                   }

                                                   // Several members can join the same pair of group
                                                   // nodes; an existing join edge is reused rather than
                                                   // duplicated.
                                                   Edge joinEdge = sourceGroup.node.edgeTo(targetGroup.node);
                                                   mergeBlock:
                                                   {
                                                      createBlock:
                                                      {
                                                         if (joinEdge == null) {
                                                            joinEdge = factory.createLink(sourceGroup.node, targetGroup.node, member);
                                                            if (markGrouped) {
                                                               routeMarks.set(joinEdge, Mark.GROUPED);
                                                            }

                                                            // A fresh join edge takes the member's non-end
                                                            // constraints as they are.
                                                            if (memberConstraints.size() <= 0) {
                                                               break createBlock;
                                                            }

                                                            newConstraints.set(joinEdge, memberConstraints.toArray(new EndConstraint[memberConstraints.size()]));
                                                            if (!halt) {
                                                               break createBlock;
                                                            }
                                                         }

                                                         // For a reused join edge the constraints already
                                                         // stored are appended, last first, after this
                                                         // member's, and the combined array replaces them.
                                                         if (memberConstraints.size() > 0) {
                                                            EndConstraint[] constraints = (EndConstraint[])newConstraints.get(joinEdge);
                                                            if (constraints != null) {
                                                               int index = constraints.length - 1;

                                                               do {
                                                                  if (index < 0) {
                                                                     break;
                                                                  }

                                                                  memberConstraints.add(constraints[index]);
                                                                  --index;
                                                                  if (halt) {
                                                                     break mergeBlock;
                                                                  }
                                                               } while(!halt);
                                                            }

                                                            newConstraints.set(joinEdge, memberConstraints.toArray(new EndConstraint[memberConstraints.size()]));
                                                         }
                                                      }

                                                      // Both groups record the join under this member:
                                                      // findForwardSuccessor follows it out of the source
                                                      // group, and findBackwardSuccessor stops when it
                                                      // meets it.
                                                      sourceGroup.replacements.put(member, joinEdge);
                                                      targetGroup.replacements.put(member, joinEdge);
                                                      // The member is no longer pending, so later target
                                                      // groups and source groups of this id will not route
                                                      // it again.
                                                      sourceGroup.pendingEdges.remove(member);
                                                      sourceGroup.pendingSet.remove(member);
                                                   }

                                                   // A source group with nothing left pending is
                                                   // dropped from the active map; a later source group
                                                   // of this id then starts with no prior.
                                                   if (sourceGroup.pendingEdges.isEmpty()) {
                                                      activeForwardNodes.remove(sourceGroupId);
                                                   }
                                                }

                                                // Collects the scale entry range of the members'
                                                // sources; it sets the group node's own entry below.
                                                if (useScale) {
                                                   NodeData nodeData = layoutGraph.getNodeData(member.source());
                                                   if (nodeData != null) {
                                                      ScaleEntry entry = nodeData.getScaleEntry();
                                                      if (entry != null) {
                                                         int entryIndex = entry.getIndex();
                                                         if (minSource == null || minSource.getIndex() > entryIndex) {
                                                            minSource = entry;
                                                         }

                                                         if (maxSource == null || maxSource.getIndex() < entryIndex) {
                                                            maxSource = entry;
                                                         }
                                                      }
                                                   }
                                                }

                                                // Only the first grouping of an edge adds it to the
                                                // removal list.
                                                if (routedEdgesSet.add(member)) {
                                                   routedEdges.add(member);
                                                }

                                                memberCell = memberCell.next();
                                                if (!halt) {
                                                   continue;
                                                }
                                             }

                                             // count is reused to carry the number of unsaved
                                             // target constraints out of the loop.
                                             count = targetConstraints.size();
                                             break;
                                          }

                                          // The last exit edge gets its constraints here, since no
                                          // later target change flushes them.
                                          if (count > 0 && prevEdge != null) {
                                             newConstraints.set(prevEdge, targetConstraints.toArray(new EndConstraint[targetConstraints.size()]));
                                             targetConstraints.clear();
                                          }

                                          if (useScale) {
                                             // middle of the sources' entries, kept within the targets' range
                                             int level;
                                             clampBlock:
                                             {
                                                if (minSource != null) {
                                                   // The middle of the sources' entry indexes, kept
                                                   // within the targets' range. Sources 2 to 6 give 4;
                                                   // with targets 5 to 9 this rises to 5. Once raised
                                                   // to the minimum, the maximum is not checked.
                                                   level = (minSource.getIndex() + maxSource.getIndex()) / 2;
                                                   if (minTarget != null) {
                                                      if (level < minTarget.getIndex()) {
                                                         level = minTarget.getIndex();
                                                         if (!halt) {
                                                            break clampBlock;
                                                         }
                                                      }

                                                      if (level > maxTarget.getIndex()) {
                                                         level = maxTarget.getIndex();
                                                      }
                                                   }
                                                } else if (minTarget != null) {
                                                   level = minTarget.getIndex();
                                                } else {
                                                   // Neither sources nor targets carry an entry, so -1
                                                   // leaves the group node without one.
                                                   level = -1;
                                                }
                                             }

                                             if (level > -1) {
                                                // The index goes back through the model, so the
                                                // group node gets an entry owned by the model; a
                                                // null entry leaves the node unchanged.
                                                ScaleEntry entry = this.scaleModel.getEntry(level);
                                                if (entry != null) {
                                                   ((MutableNodeData)layoutGraph.getNodeData(groupNode)).setScaleEntry(entry);
                                                }
                                             }
                                          }

                                          // Moves to the next lower group index; mode 1 keeps
                                          // groupLoop on the target side until the index goes
                                          // negative.
                                          --groupIndex;
                                          if (halt) {
                                             break groupLoop;
                                          }

                                          mode = 1;
                                          break;
                                       }
                                    }

                                    // source group: take over the pending edges of the group of the same id in the layer below
                                    if (prior != null) {
                                       // The chain link is created with the first pending edge of
                                       // the prior group, or null when none is left.
                                       Edge firstPending = prior.pendingEdges.isEmpty() ? null : (Edge)prior.pendingEdges.iterator().next();
                                       // One link from the lower source group node to the new one
                                       // carries all pending edges upward; findForwardSuccessor
                                       // takes it when a group has no replacement of its own for
                                       // an edge.
                                       Edge chainEdge = factory.createLink(prior.node, groupNode, firstPending);
                                       if (markGrouped) {
                                          routeMarks.set(chainEdge, Mark.GROUPED);
                                       }

                                       newNode.linkFromPrevious = chainEdge;
                                       prior.linkToNext = chainEdge;
                                       newNode.previous = prior;
                                       prior.next = newNode;

                                       // Pending edges move to the new group in order; pendingSet
                                       // skips any the new group already holds.
                                       for(Edge pendingEdge : (List<Edge>)prior.pendingEdges) {
                                          cursorIndex = newNode.pendingSet.add(pendingEdge) ? 1 : 0;
                                          if (halt) {
                                             mode = 0;
                                             continue groupLoop;
                                          }

                                          if (cursorIndex == 0) {
                                             continue;
                                          }

                                          newNode.pendingEdges.add(pendingEdge);
                                          if (halt) {
                                             break;
                                          }
                                       }

                                       // The prior group's pending collections are emptied and
                                       // nulled; the link just made now carries its edges.
                                       prior.pendingEdges.clear();
                                       prior.pendingEdges = null;
                                       prior.pendingSet.clear();
                                       prior.pendingSet = null;
                                    }

                                    // The rest handles the new source group's own members, which
                                    // leave the lower layer.
                                    ScaleEntry minSource = null;
                                    ScaleEntry maxSource = null;
                                    ScaleEntry minTarget = null;
                                    ScaleEntry maxTarget = null;
                                    Edge prevEdge = null;
                                    sourceConstraints.clear();
                                    // Members come in the lower layer's node order, so those
                                    // leaving the same source node are consecutive and share one
                                    // feeder edge into the group node.
                                    ListCell memberCell = newNode.edges.firstCell();

                                    while(true) {
                                       if (memberCell != null) {
                                          Edge member = (Edge)memberCell.getValue();
                                          boolean reversed = layoutGraph.getEdgeData(member).isReversed();
                                          memberConstraints.clear();
                                          Node endpoint = member.source();
                                          // backwardValue is reused as a scratch copy of prevEdge.
                                          backwardValue = prevEdge;
                                          if (halt) {
                                             backward = 1;
                                             break;
                                          }

                                          // A new feeder edge starts at the first member and
                                          // whenever the source node changes, after the previous
                                          // feeder receives the source constraints collected for
                                          // it.
                                          if (backwardValue == null || endpoint != prevEdge.source()) {
                                             if (sourceConstraints.size() > 0 && prevEdge != null) {
                                                newConstraints.set(prevEdge, sourceConstraints.toArray(new EndConstraint[sourceConstraints.size()]));
                                                sourceConstraints.clear();
                                             }

                                             // The feeder runs from the real source node into the
                                             // group node.
                                             prevEdge = factory.createEdge(endpoint, groupNode, member, true, false);
                                             if (markGrouped) {
                                                routeMarks.set(prevEdge, Mark.GROUPED);
                                             }

                                             // Tracks the lowest and highest scale entry index
                                             // among the source nodes feeding this group.
                                             if (useScale) {
                                                NodeData nodeData = layoutGraph.getNodeData(endpoint);
                                                if (nodeData != null) {
                                                   ScaleEntry entry = nodeData.getScaleEntry();
                                                   if (entry != null) {
                                                      int entryIndex = entry.getIndex();
                                                      if (minSource == null || minSource.getIndex() > entryIndex) {
                                                         minSource = entry;
                                                      }

                                                      if (maxSource == null || maxSource.getIndex() < entryIndex) {
                                                         maxSource = entry;
                                                      }
                                                   }
                                                }
                                             }
                                          }

                                          targetBlock:
                                          {
                                             boolean added;
                                             pendingBlock:
                                             {
                                                if (newConstraints != null) {
                                                   // Source-end constraints, or target-end ones for a
                                                   // reversed edge, gather on the shared feeder; the
                                                   // rest stay with the member's own edge.
                                                   EndConstraint[] constraints = (EndConstraint[])edgeConstraints.get(member);
                                                   if (constraints != null && constraints.length > 0) {
                                                      int index = constraints.length - 1;

                                                      do {
                                                         if (index < 0) {
                                                            break;
                                                         }

                                                         added = reversed;
                                                         if (halt) {
                                                            break pendingBlock;
                                                         }

                                                         if (!added && constraints[index].getEnd().isSource()
                                                               || reversed && constraints[index].getEnd().isTarget()) {
                                                            sourceConstraints.add(constraints[index]);
                                                            if (halt) {
                                                               memberConstraints.add(constraints[index]);
                                                            }
                                                         } else {
                                                            memberConstraints.add(constraints[index]);
                                                         }

                                                         --index;
                                                      } while(!halt);
                                                   }
                                                }

                                                // Target not grouped: an edge from the group node to
                                                // the real target completes the member, and only the
                                                // member's non-source constraints go on it.
                                                if (layoutGraph.getEdgeData(member).getTargetGroup() == null) {
                                                   Edge joinEdge = factory.createEdge(groupNode, member.target(), member, false, true);
                                                   newNode.replacements.put(member, joinEdge);
                                                   if (routeMarks != null) {
                                                      routeMarks.set(joinEdge, routeMarks.get(member));
                                                   }

                                                   if (memberConstraints.size() <= 0) {
                                                      break targetBlock;
                                                   }

                                                   newConstraints.set(joinEdge, memberConstraints.toArray(new EndConstraint[memberConstraints.size()]));
                                                   if (!halt) {
                                                      break targetBlock;
                                                   }
                                                }

                                                // target is grouped as well: keep the edge pending for the target group
                                                added = newNode.pendingSet.add(member);
                                             }

                                             // Grouped targets keep the member pending; the list
                                             // keeps order for the chain link and takeover, while
                                             // the set rejects duplicates.
                                             if (added) {
                                                newNode.pendingEdges.add(member);
                                             }
                                          }

                                          // Target nodes' entry range, used for this group node's
                                          // entry.
                                          if (useScale) {
                                             NodeData nodeData = layoutGraph.getNodeData(member.target());
                                             if (nodeData != null) {
                                                ScaleEntry entry = nodeData.getScaleEntry();
                                                if (entry != null) {
                                                   int entryIndex = entry.getIndex();
                                                   if (minTarget == null || minTarget.getIndex() > entryIndex) {
                                                      minTarget = entry;
                                                   }

                                                   if (maxTarget == null || maxTarget.getIndex() < entryIndex) {
                                                      maxTarget = entry;
                                                   }
                                                }
                                             }
                                          }

                                          // Only the first grouping of an edge adds it to the
                                          // removal list.
                                          if (routedEdgesSet.add(member)) {
                                             routedEdges.add(member);
                                          }

                                          memberCell = memberCell.next();
                                          if (!halt) {
                                             continue;
                                          }
                                       }

                                       // The last feeder gets its source constraints here, since
                                       // no later source change flushes them.
                                       if (sourceConstraints.size() > 0 && prevEdge != null) {
                                          newConstraints.set(prevEdge, sourceConstraints.toArray(new EndConstraint[sourceConstraints.size()]));
                                          sourceConstraints.clear();
                                       }

                                       // Only a group with pending edges becomes active; it
                                       // replaces the prior group of the same id, whose edges it
                                       // took over.
                                       if (!newNode.pendingEdges.isEmpty()) {
                                          activeForwardNodes.put(newNode.groupId, newNode);
                                       }

                                       if (useScale) {
                                          // middle of the targets' entries, kept within the sources' range
                                          int level;
                                          forwardClamp:
                                          {
                                             if (minTarget != null) {
                                                // The middle of the targets' entry indexes, kept
                                                // within the sources' range. Targets 3 and 6 give 4
                                                // by integer division; with sources 5 to 8 this
                                                // rises to 5.
                                                level = (minTarget.getIndex() + maxTarget.getIndex()) / 2;
                                                if (minSource != null) {
                                                   if (level < minSource.getIndex()) {
                                                      level = minSource.getIndex();
                                                      if (!halt) {
                                                         break forwardClamp;
                                                      }
                                                   }

                                                   if (level > maxSource.getIndex()) {
                                                      level = maxSource.getIndex();
                                                   }
                                                }
                                             } else if (minSource != null) {
                                                level = minSource.getIndex();
                                             } else {
                                                level = -1;
                                             }
                                          }

                                          if (level > -1) {
                                             ScaleEntry entry = this.scaleModel.getEntry(level);
                                             if (entry != null) {
                                                ((MutableNodeData)layoutGraph.getNodeData(groupNode)).setScaleEntry(entry);
                                             }
                                          }
                                       }

                                       // After a source group, stage 0 copies the decreased index
                                       // into cursorIndex, so a negative value ends the source
                                       // side.
                                       --groupIndex;
                                       if (halt) {
                                          stage = 1;
                                          continue stageLoop;
                                       }

                                       stage = 0;
                                       continue stageLoop;
                                    }
                                 }
                              }

                              break;
                           }

                           // Moves from the last inserted layer onto the old upper layer. Example:
                           // pair 0 and 1 with both sides grouped inserts layers at 1 and 2, the
                           // upper layer becomes 3, and layerIndex goes from 2 to 3.
                           ++layerIndex;
                           if (halt) {
                              break layerBlock;
                           }

                           continue layerLoop;
                        }
                     }
                  }

                  break;
               }
            }

            // Every pair is done; the grouped original edges are now removed. They stay referenced
            // by their groups, so assignRoutes can reinsert them.
            removalList = routedEdges;
            break;
         }

         // Removes from the end of the list towards its start.
         int index = removalList.size() - 1;

         while(index >= 0) {
            graph.removeEdge((Edge)routedEdges.get(index));
            --index;
            if (halt) {
               break;
            }
         }

         return;
      }
   }

   /**
    * True only for an edge whose descriptor style is of type 1 or 2; a missing layout info, edge
    * data or descriptor gives false.
    */
   private static boolean isSmoothEdge(LayoutInfo layoutGraph, Edge edge) {
      if (layoutGraph != null && layoutGraph.getEdgeData(edge) != null && layoutGraph.getEdgeData(edge).getDescriptor() != null) {
         byte smoothMode = layoutGraph.getEdgeData(edge).getDescriptor().getStyle().getType();
         if (smoothMode == 1 || smoothMode == 2) {
            return true;
         }
      }

      return false;
   }

   /**
    * Corner radius from the edge's descriptor, or 0 when any link in that chain is missing.
    */
   private static double getEdgeRadius(LayoutInfo layoutGraph, Edge edge) {
      return layoutGraph != null && layoutGraph.getEdgeData(edge) != null && layoutGraph.getEdgeData(edge).getDescriptor() != null ? layoutGraph.getEdgeData(edge).getDescriptor().getRadius() : 0.0D;
   }

   /**
    * Restores the original grouped edges and gives them the combined path through the group nodes,
    * then removes the group nodes from the graph.
    */
   public void assignRoutes(LayoutGraph graph, LayerSequence dag, LayoutInfo layoutGraph, HashSet junctionPoints) {
      // HALT is read once; the comments below follow the run with it false.
      boolean halt = RouterSettings.HALT;
      // Points of the current half-route, cleared for each edge before its replacement edges are
      // walked.
      List allEdgeRoutes = new ArrayList(50);
      // The forward pass over source groups runs first; its state then hands groupCell to the
      // backward pass.
      ListCell groupCell = this.forwardPath.firstCell();
      EdgeGroup group = null;
      ListCell memberCell = null;
      Edge e = null;
      boolean contained = false;
      EdgeShape shape = null;
      Node prev = null;
      Node next = null;
      int state;

      forwardLoop:
      while(true) {
         ListCell forwardEdgeIt;
         if (groupCell != null) {
            group = (EdgeGroup)groupCell.getValue();
            forwardEdgeIt = group.edges.firstCell();
            if (!halt) {
               memberCell = forwardEdgeIt;

               while(memberCell != null) {
                  e = (Edge)memberCell.getValue();
                  // routeEdges removed the original edges, so the first group to reach an edge
                  // reinserts it with no bends; an edge already present keeps its points and is
                  // extended.
                  contained = graph.containsEdge(e);
                  if (halt) {
                     state = 1;
                     break forwardLoop;
                  }

                  if (!contained) {
                     graph.reinsertEdge(e);
                     shape = graph.getEdgeShape(e);
                     shape.clearPoints();
                     if (halt) {
                        shape = graph.getEdgeShape(e);
                     }
                  } else {
                     shape = graph.getEdgeShape(e);
                  }

                  // The walk starts at the feeder edge that leads from e's source into this group
                  // node.
                  Edge forwardEdge = group.node.edgeFrom(e.source());
                  allEdgeRoutes.clear();

                  // follow the replacement edges from the source towards the target
                  while(forwardEdge != null) {
                     EdgeShape forwardShape = graph.getEdgeShape(forwardEdge);
                     prev = forwardEdge.source();
                     next = e.source();
                     if (halt) {
                        state = 2;
                        break forwardLoop;
                     }

                     sourceBlock:
                     {
                        // On the feeder itself e takes over the feeder's source point; on later
                        // edges their start joins the route as a bend.
                        if (prev == next) {
                           shape.setSourcePoint(forwardShape.getSourcePoint());
                           if (!halt) {
                              break sourceBlock;
                           }
                        }

                        Point fromRouteDP = graph.getSourcePoint(forwardEdge);
                        allEdgeRoutes.add(fromRouteDP);
                        // Only groups with more than one member record their points as junctions
                        // for e; smoothing and the lift below look them up.
                        if (group.edges.size() > 1) {
                           junctionPoints.add(new EdgePoint(e, fromRouteDP, null));
                        }
                     }

                     // All bends of the replacement edge are copied in order.
                     int j = 0;

                     while(true) {
                        pointBlock:
                        {
                           if (j < forwardShape.pointCount()) {
                              allEdgeRoutes.add(forwardShape.getPoint(j));
                              ++j;
                              if (halt) {
                                 break pointBlock;
                              }

                              if (!halt) {
                                 continue;
                              }
                           }

                           // On reaching e's target the replacement's target point becomes e's,
                           // and it is not added as a bend.
                           if (forwardEdge.target() == e.target()) {
                              shape.setTargetPoint(forwardShape.getTargetPoint());
                              if (!halt) {
                                 break;
                              }
                           }
                        }

                        // Otherwise the replacement's end, where it meets the next group node,
                        // becomes a bend.
                        Point toRouteDP = graph.getTargetPoint(forwardEdge);
                        allEdgeRoutes.add(toRouteDP);
                        if (group.edges.size() > 1) {
                           junctionPoints.add(new EdgePoint(e, toRouteDP, null));
                        }
                        break;
                     }

                     // Continues along this edge's replacement or the chain link out of the group
                     // node just reached; null ends the source half.
                     forwardEdge = this.findForwardSuccessor(forwardEdge.target(), e);
                     if (halt) {
                        break;
                     }
                  }

                  writeBlock:
                  {
                     // Starting from e's source point means a first route point equal to it is
                     // dropped.
                     Point lastRouteDP = graph.getSourcePoint(e);
                     int k = 0;

                     while(k < allEdgeRoutes.size()) {
                        Point currentRouteDP = (Point)allEdgeRoutes.get(k);
                        contained = junctionPoints.contains(new EdgePoint(e, currentRouteDP, null));
                        if (halt) {
                           state = 1;
                           break forwardLoop;
                        }

                        // Points recorded for this edge in junctionPoints are junctions with the group
                        // node's other edges. One that lies above the previous point is moved down
                        // to the previous y. Example: previous (10,50), junction (40,30) becomes
                        // (40,50). The lifted point is recorded too, so smoothing treats it as a
                        // junction.
                        if (contained && currentRouteDP.y < lastRouteDP.y) {
                           currentRouteDP = new Point(currentRouteDP.x, lastRouteDP.y);
                           junctionPoints.add(new EdgePoint(e, currentRouteDP, null));
                        }

                        // Consecutive equal points, such as one edge's end and the next one's
                        // start, produce a single bend.
                        if (!lastRouteDP.equals(currentRouteDP)) {
                           shape.addPoint(currentRouteDP.x, currentRouteDP.y);
                        }

                        lastRouteDP = currentRouteDP;
                        ++k;
                        if (halt) {
                           break;
                        }
                     }
                  }

                  memberCell = memberCell.next();
                  if (halt) {
                     break;
                  }
               }

               groupCell = groupCell.next();
               if (!halt) {
                  continue;
               }

               // After the last source group the target groups are walked; state 0 starts with the
               // first of them.
               forwardEdgeIt = this.backwardPath.firstCell();
            }
         } else {
            forwardEdgeIt = this.backwardPath.firstCell();
         }

         groupCell = forwardEdgeIt;
         state = 0;
         break;
      }

      Object current = null;
      Node groupNode = null;
      boolean present = false;
      int cleanupState;

      backwardLoop:
      while(true) {
         ListCell forwardEdgeIt;
         nextPathBlock:
         {
            endBlock:
            {
               advanceBlock:
               {
                  // state 0 picks the next target group, 1 prepares edge e, 2 walks its
                  // replacements back from the target.
                  switch(state) {
                  case 0:
                     if (groupCell != null) {
                        group = (EdgeGroup)groupCell.getValue();
                        forwardEdgeIt = group.edges.firstCell();
                        if (!halt) {
                           memberCell = forwardEdgeIt;
                           break;
                        }

                        break nextPathBlock;
                     }

                     break endBlock;
                  case 1:
                     // An edge already rebuilt by the forward pass keeps its source half; the
                     // target half is appended.
                     if (!contained) {
                        graph.reinsertEdge(e);
                        shape = graph.getEdgeShape(e);
                        shape.clearPoints();
                        if (halt) {
                           shape = graph.getEdgeShape(e);
                        }
                     } else {
                        shape = graph.getEdgeShape(e);
                     }

                     // The walk starts at the exit edge from this group node to e's real target.
                     prev = group.node;
                     next = e.target();
                     state = 2;
                     continue;
                  default: {
                     // follow the replacement edges from the target back towards the source
                     Edge backwardEdge = prev.edgeTo(next);
                     // The points are gathered target first and are reversed when written.
                     allEdgeRoutes.clear();

                     while(backwardEdge != null) {
                        EdgeShape backwardShape = graph.getEdgeShape(backwardEdge);
                        prev = backwardEdge.target();
                        next = e.target();
                        if (halt) {
                           state = 2;
                           continue backwardLoop;
                        }

                        targetBlock:
                        {
                           // On the exit edge e takes over its target point; on earlier edges
                           // their end joins the route as a bend.
                           if (prev == next) {
                              shape.setTargetPoint(backwardShape.getTargetPoint());
                              if (!halt) {
                                 break targetBlock;
                              }
                           }

                           Point toRouteDP = graph.getTargetPoint(backwardEdge);
                           allEdgeRoutes.add(toRouteDP);
                           if (group.edges.size() > 1) {
                              junctionPoints.add(new EdgePoint(e, toRouteDP, null));
                           }
                        }

                        // Bends are read from last to first, since the walk runs towards the
                        // source.
                        int j = backwardShape.pointCount() - 1;

                        while(true) {
                           reversePointBlock:
                           {
                              if (j >= 0) {
                                 allEdgeRoutes.add(backwardShape.getPoint(j));
                                 --j;
                                 if (halt) {
                                    break reversePointBlock;
                                 }

                                 if (!halt) {
                                    continue;
                                 }
                              }

                              // Reaching e's real source ends the walk; the replacement's source
                              // point becomes e's.
                              if (backwardEdge.source() == e.source()) {
                                 shape.setSourcePoint(backwardShape.getSourcePoint());
                                 if (!halt) {
                                    break;
                                 }
                              }
                           }

                           // Otherwise the start, where this edge leaves the lower group node,
                           // becomes a bend.
                           Point fromRouteDP = graph.getSourcePoint(backwardEdge);
                           allEdgeRoutes.add(fromRouteDP);
                           if (group.edges.size() > 1) {
                              junctionPoints.add(new EdgePoint(e, fromRouteDP, null));
                           }
                           break;
                        }

                        // Stops at e's source, at a node that is no target group node, or before a
                        // join edge that starts at a source group, whose points the forward pass
                        // already added.
                        backwardEdge = this.findBackwardSuccessor(backwardEdge.source(), e);
                        if (halt) {
                           break;
                        }
                     }

                     // The target half continues from the last bend written so far, or from e's
                     // source point when there is none.
                     Point firstRouteDP = shape.pointCount() > 0 ? shape.getPoint(shape.pointCount() - 1) : graph.getSourcePoint(e);
                     // Walking the list from its end restores source-to-target order: gathered
                     // points t3, b2, b1, s0 are written as s0, b1, b2, t3.
                     int k = allEdgeRoutes.size() - 1;

                     while(k >= 0) {
                        Point currentRouteDP = (Point)allEdgeRoutes.get(k);
                        contained = junctionPoints.contains(new EdgePoint(e, currentRouteDP, null));
                        if (halt) {
                           state = 1;
                           continue backwardLoop;
                        }

                        // Same rule as in the forward pass: a junction above the previous point is
                        // moved down to that point's y and recorded as a junction.
                        if (contained && currentRouteDP.y < firstRouteDP.y) {
                           currentRouteDP = new Point(currentRouteDP.x, firstRouteDP.y);
                           junctionPoints.add(new EdgePoint(e, currentRouteDP, null));
                        }

                        if (!firstRouteDP.equals(currentRouteDP)) {
                           shape.addPoint(currentRouteDP.x, currentRouteDP.y);
                        }

                        firstRouteDP = currentRouteDP;
                        --k;
                        if (halt) {
                           break;
                        }
                     }

                     memberCell = memberCell.next();
                     if (halt) {
                        break advanceBlock;
                     }
                     break;
                  }
                  }

                  // Edges are taken one by one from the current group; when they run out the next
                  // group is picked.
                  if (memberCell != null) {
                     e = (Edge)memberCell.getValue();
                     if (!halt) {
                        contained = graph.containsEdge(e);
                        state = 1;
                        continue;
                     }

                     cleanupState = 1;
                     break;
                  }
               }

               groupCell = groupCell.next();
               if (!halt) {
                  state = 0;
                  continue;
               }
            }

            // Both passes are done; the group nodes of forwardPath are removed first, then those
            // of backwardPath.
            forwardEdgeIt = this.forwardPath.firstCell();
         }

         groupCell = forwardEdgeIt;

         // remove the group nodes of both paths
         while(true) {
            if (groupCell != null) {
               groupNode = ((EdgeGroup)groupCell.getValue()).node;
               // Removal is guarded by containsNode, so a node that is no longer in the graph is
               // skipped.
               present = graph.containsNode(groupNode);
               if (halt) {
                  cleanupState = 2;
                  break;
               }

               if (present) {
                  graph.removeNode(groupNode);
               }

               groupCell = groupCell.next();
               if (!halt) {
                  continue;
               }
            }

            groupCell = this.backwardPath.firstCell();
            cleanupState = 0;
            break;
         }

         break;
      }

      // Removes the target group nodes: state 0 takes the next group, 1 checks its node, the
      // default case removes it and advances.
      while(true) {
         switch(cleanupState) {
         case 0:
            if (groupCell != null) {
               current = groupCell.getValue();
               cleanupState = 1;
               continue;
            }
            break;
         case 1:
            groupNode = ((EdgeGroup)current).node;
            present = graph.containsNode(groupNode);
            cleanupState = 2;
            continue;
         default:
            if (present) {
               graph.removeNode(groupNode);
            }

            groupCell = groupCell.next();
            if (halt) {
               break;
            }

            cleanupState = 0;
            continue;
         }

         return;
      }
   }

   /**
    * Vertical and running towards smaller y.
    */
   private static boolean isRisingSegment(Point startRouteDP, Point endRouteDP) {
      return isVertical(startRouteDP, endRouteDP) && startRouteDP.y > endRouteDP.y;
   }

   /**
    * Vertical and running towards larger y.
    */
   private static boolean isFallingSegment(Point startRouteDP, Point endRouteDP) {
      return isVertical(startRouteDP, endRouteDP) && startRouteDP.y < endRouteDP.y;
   }

   /**
    * A zero-length segment has diffX equal to diffY, so it is neither vertical nor horizontal and
    * the division is never reached.
    */
   private static boolean isVertical(Point startRouteDP, Point endRouteDP) {
      double diffX = Math.abs(startRouteDP.getX() - endRouteDP.getX());
      double diffY = Math.abs(startRouteDP.getY() - endRouteDP.getY());
      return diffX < diffY && diffX / diffY < TOLERANCE;
   }

   /**
    * Mirror of isVertical with the axes swapped; it also fails for a zero-length segment.
    */
   private static boolean isHorizontal(Point startRouteDP, Point endRouteDP) {
      double diffX = Math.abs(startRouteDP.getX() - endRouteDP.getX());
      double diffY = Math.abs(startRouteDP.getY() - endRouteDP.getY());
      return diffX > diffY && diffY / diffX < TOLERANCE;
   }

   /**
    * Smooths only edges that are not self-loops, join different layers, have a source or target
    * group, and have a descriptor style of type 1 or 2.
    */
   public void smoothAll(LayoutGraph graph, LayoutInfo layoutGraph, HashSet junctionPoints, DistanceConverter converter) {
      boolean halt = RouterSettings.HALT;
      EdgeCursor edgeIt = graph.edges();

      while(edgeIt.ok()) {
         Edge edge = edgeIt.edge();
         EdgeData edgeContext = layoutGraph.getEdgeData(edge);
         if (!edge.isSelfLoop() && !isSameLevel(edge, layoutGraph) && (edgeContext.getSourceGroup() != null || edgeContext.getTargetGroup() != null) && isSmoothEdge(layoutGraph, edge)) {
            smoothEdge(edge, graph, layoutGraph, junctionPoints, converter);
         }

         edgeIt.next();
         if (halt) {
            break;
         }
      }

   }

   /**
    * Compares the layers stored for both end nodes; such edges are left unsmoothed.
    */
   private static boolean isSameLevel(Edge edge, LayoutInfo layoutGraph) {
      return layoutGraph.getNodeData(edge.source()).getLayer() == layoutGraph.getNodeData(edge.target()).getLayer();
   }

   /**
    * Compares only with the last point, so a point repeated later in the path is still added.
    */
   private static void addIfDistinct(ItemList list, Point pt) {
      if (list.isEmpty() || !list.last().equals(pt)) {
         list.add(pt);
      }

   }

   /**
    * Compares exact coordinates; a null last element, as on an empty list, adds the point.
    */
   private static void addPoint(ItemList path, double x, double y) {
      Point lastPoint = (Point)path.last();
      if (lastPoint == null || lastPoint.x != x || lastPoint.y != y) {
         path.add(new Point(x, y));
      }

   }

   /**
    * Same test as the other isSmoothEdge, taking the edge first.
    */
   private static boolean isSmoothEdge(Edge edge, LayoutInfo layoutGraph) {
      if (layoutGraph != null && layoutGraph.getEdgeData(edge) != null && layoutGraph.getEdgeData(edge).getDescriptor() != null) {
         byte smoothMode = layoutGraph.getEdgeData(edge).getDescriptor().getStyle().getType();
         if (smoothMode == 1 || smoothMode == 2) {
            return true;
         }
      }

      return false;
   }

   /**
    * Replaces the sharp steps of an edge path (down, across, down) by beveled corners.
    */
   private static void smoothEdge(Edge edge, LayoutGraph graph, LayoutInfo layoutGraph, HashSet junctionPoints, DistanceConverter converter) {
      // Walks a window of three consecutive points starting at currentPt, the last corner kept,
      // and writes the reshaped path to smoothedPoints.
      boolean halt = RouterSettings.HALT;
      ItemList edgePoints = graph.getPoints(edge);
      // With fewer than four points there is no down-across-down step, and the edge is left as it
      // is.
      if (edgePoints.size() < 4) {
         return;
      }

      Point[] coords = (Point[])edgePoints.toArray(new Point[edgePoints.size()]);
      // True when the edge's style is of type 1 or 2; then every matching step is beveled,
      // otherwise only those whose corner points are recorded junctions.
      boolean bevelEveryStep = isSmoothEdge(edge, layoutGraph);
      // eps is the bevel inset; a zero radius gives zero before conversion.
      double eps = converter.convert(getEdgeRadius(layoutGraph, edge) / SQRT_TWO);
      ItemList smoothedPoints = new ItemList();
      Point currentPt = coords[0];
      Point nextPt = null;
      boolean changePrev = false;
      // count indexes the point after currentPt; the loop needs two more points after it.
      int count = 1;

      while(count + 2 < coords.length) {
         // After two horizontal segments in a row the same prevPt is reused, so the middle point
         // of the run is dropped.
         Point prevPt = changePrev ? nextPt : coords[count];
         Point midPt = coords[count + 1];
         Point firstTerminalPt = coords[count + 2];
         changePrev = false;
         stepBlock:
         {
            // Two falling vertical segments emit currentPt and move on; a fall followed by a rise
            // emits currentPt and keeps it; other vertical pairs leave both the output and
            // currentPt unchanged.
            if (isVertical(currentPt, prevPt) && isVertical(prevPt, midPt)) {
               if (isFallingSegment(currentPt, prevPt) && isFallingSegment(prevPt, midPt)) {
                  addIfDistinct(smoothedPoints, currentPt);
                  currentPt = prevPt;
                  if (!halt) {
                     break stepBlock;
                  }
               }

               if (!isFallingSegment(currentPt, prevPt) || !isRisingSegment(prevPt, midPt)) {
                  break stepBlock;
               }

               addIfDistinct(smoothedPoints, currentPt);
               if (!halt) {
                  break stepBlock;
               }
            }

            // prevPt, midPt and the next point lie on one horizontal line; keeping prevPt for the
            // next window removes midPt.
            if (isHorizontal(prevPt, midPt) && isHorizontal(midPt, firstTerminalPt)) {
               nextPt = prevPt;
               changePrev = true;
               if (!halt) {
                  break stepBlock;
               }
            }

            // A step starts with a vertical fall into prevPt and runs horizontally to midPt.
            if ((bevelEveryStep || junctionPoints.contains(new EdgePoint(edge, prevPt, null)) || junctionPoints.contains(new EdgePoint(edge, midPt, null))) && isFallingSegment(currentPt, prevPt)
                  && isHorizontal(prevPt, midPt)) {
               // A short rise followed by a fall after midPt is skipped, so the step ends at the
               // point after it.
               Point secondTerminalPt = count + 3 < coords.length ? coords[count + 3] : null;
               if (isRisingSegment(midPt, firstTerminalPt) && secondTerminalPt != null && isFallingSegment(firstTerminalPt, secondTerminalPt)) {
                  firstTerminalPt = secondTerminalPt;
                  ++count;
               }

               // Only a step that falls again after its horizontal run is beveled.
               if (isFallingSegment(midPt, firstTerminalPt)) {
                  double width = Math.abs(prevPt.x - midPt.x);
                  double height = Math.abs(currentPt.y - prevPt.y);
                  cornerBlock:
                  {
                     // A full bevel needs width above 3 eps and height above eps. With eps 5,
                     // current (0,0), prev (0,40), mid (60,40): points (0,0), (0,35), (5,40),
                     // (55,40), (60,45).
                     if (width > 3.0D * eps && height > eps) {
                        addIfDistinct(smoothedPoints, currentPt);
                        addPoint(smoothedPoints, prevPt.x, prevPt.y - eps);
                        if (prevPt.x < midPt.x) {
                           addPoint(smoothedPoints, prevPt.x + eps, prevPt.y);
                           addPoint(smoothedPoints, midPt.x - eps, midPt.y);
                           if (halt) {
                              addPoint(smoothedPoints, prevPt.x - eps, prevPt.y);
                              addPoint(smoothedPoints, midPt.x + eps, midPt.y);
                           }
                        } else {
                           addPoint(smoothedPoints, prevPt.x - eps, prevPt.y);
                           addPoint(smoothedPoints, midPt.x + eps, midPt.y);
                        }

                        currentPt = new Point(midPt.x, midPt.y + eps);
                        addIfDistinct(smoothedPoints, currentPt);
                        if (!halt) {
                           break cornerBlock;
                        }
                     }

                     // A smaller step uses insets scaled to its own size instead of eps.
                     double halfWidth = width / 2.0D;
                     addIfDistinct(smoothedPoints, currentPt);
                     double rise = Math.abs(currentPt.y - prevPt.y);
                     // With half the width larger than the rise the inset is 0.8 of the rise:
                     // current (0,30), prev (0,34), mid (20,34) give (0,30.8), (3.2,34),
                     // (16.8,34), (20,37.2).
                     if (halfWidth > rise) {
                        double inset = rise * 0.8D;
                        addPoint(smoothedPoints, prevPt.x, prevPt.y - inset);
                        if (prevPt.x < midPt.x) {
                           addPoint(smoothedPoints, prevPt.x + inset, prevPt.y);
                           addPoint(smoothedPoints, midPt.x - inset, midPt.y);
                           if (halt) {
                              addPoint(smoothedPoints, prevPt.x - inset, prevPt.y);
                              addPoint(smoothedPoints, midPt.x + inset, midPt.y);
                           }
                        } else {
                           addPoint(smoothedPoints, prevPt.x - inset, prevPt.y);
                           addPoint(smoothedPoints, midPt.x + inset, midPt.y);
                        }

                        currentPt = new Point(midPt.x, midPt.y + inset);
                        addIfDistinct(smoothedPoints, currentPt);
                        if (!halt) {
                           break cornerBlock;
                        }
                     }

                     // Otherwise a single diagonal of half the width: prev (0,40), mid (6,40) give
                     // (0,37), with currentPt (6,43) written later.
                     addPoint(smoothedPoints, prevPt.x, prevPt.y - halfWidth);
                     currentPt = new Point(midPt.x, midPt.y + halfWidth);
                  }

                  // midPt has been replaced by the bevel, so the window skips it.
                  ++count;
                  if (!halt) {
                     break stepBlock;
                  }
               }

               // The step does not fall after its run, so prevPt is kept as a plain corner.
               addIfDistinct(smoothedPoints, currentPt);
               currentPt = prevPt;
               if (halt) {
                  addIfDistinct(smoothedPoints, currentPt);
                  currentPt = prevPt;
               }
            } else {
               addIfDistinct(smoothedPoints, currentPt);
               currentPt = prevPt;
            }
         }

         // When no full window is left, the current point and the remaining tail points are
         // written, so the path still ends at its last point.
         if (count + 3 >= coords.length) {
            addIfDistinct(smoothedPoints, currentPt);
            addIfDistinct(smoothedPoints, coords[count + 1]);
            if (count + 2 < coords.length) {
               addIfDistinct(smoothedPoints, coords[count + 2]);
            }
         }

         ++count;
         if (halt) {
            break;
         }
      }

      // The smoothed list replaces the edge's points in a single call.
      graph.setPoints(edge, smoothedPoints);
   }

   /**
    * Finds the next replacement edge of original after node from on the source side: null at
    * original's target or at a node that is no source group node; otherwise the group's
    * replacement for original, or its chain link upward when it holds none.
    */
   private Edge findForwardSuccessor(Node from, Edge original) {
      if (from == original.target()) {
         return null;
      } else {
         EdgeGroup fromNode = (EdgeGroup)this.forwardNodes.get(from);
         if (fromNode == null) {
            return null;
         } else {
            Edge succ = (Edge)fromNode.replacements.get(original);
            if (succ == null) {
               succ = fromNode.linkToNext;
            }

            return succ;
         }
      }
   }

   /**
    * Finds the next replacement edge of original before node from on the target side: null at
    * original's source or at a node that is no target group node. Otherwise it takes the group's
    * replacement or its link from the group below, and gives null when that edge starts at a
    * source group node.
    */
   private Edge findBackwardSuccessor(Node from, Edge original) {
      if (from == original.source()) {
         return null;
      } else {
         EdgeGroup toNode = (EdgeGroup)this.backwardNodes.get(from);
         if (toNode == null) {
            return null;
         } else {
            Edge succ = (Edge)toNode.replacements.get(original);
            if (succ == null) {
               succ = toNode.linkFromPrevious;
            }

            if (succ != null && this.forwardNodes.containsKey(succ.source())) {
               return null;
            } else {
               return succ;
            }
         }
      }
   }

   /**
    * Drops the groups and maps so assignRoutes cannot reuse them; routeEdges builds them afresh on
    * its next call.
    */
   public void reset(LayoutGraph graph) {
      this.forwardNodes = null;
      this.backwardNodes = null;
      this.forwardPath = null;
      this.backwardPath = null;
   }
}
