package app.layout.route;

import app.graph.Edge;
import app.graph.ItemList;
import app.graph.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The edges of one layer pair that share a group id, and the group node that replaces their
 * shared end. Groups of the same id in consecutive inserted layers form a chain.
 */
class EdgeGroup {
   final Object groupId;
   final ItemList edges = new ItemList();
   Node node;
   EdgeGroup previous;
   EdgeGroup next;
   Edge linkFromPrevious;
   Edge linkToNext;
   /** Member edge to the replacement edge that continues it from or to the group node. */
   final Map replacements = new HashMap();
   /** Members whose grouped target end is not reached yet. */
   List pendingEdges = new ArrayList();
   Set pendingSet = new HashSet();

   EdgeGroup(Object groupId) {
      this.groupId = groupId;
   }
}
