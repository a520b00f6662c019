package app.layout.route;

import app.graph.DataProvider;
import app.graph.Edge;
import app.layout.LayoutGraph;

import java.util.Set;

/**
 * Edges that are never grouped while the filter is enabled. A graph's filter is registered under
 * KEY as a data provider that maps the graph to it.
 */
class GroupFilter {
   static final Object KEY = "GroupFilter.KEY";
   private final boolean enabled;
   private final Set excluded;

   GroupFilter(boolean enabled, Set excluded) {
      this.enabled = enabled;
      this.excluded = excluded;
   }

   static GroupFilter from(LayoutGraph graph) {
      DataProvider provider = graph.getDataProvider(KEY);
      return provider == null ? null : (GroupFilter)provider.get(graph);
   }

   boolean isEnabled() {
      return this.enabled;
   }

   boolean isExcluded(Edge edge) {
      return this.excluded.contains(edge);
   }
}
