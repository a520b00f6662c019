package app.graph;

import app.data.DataMap;

import java.util.HashMap;
import java.util.Map;

/**
 * A map from keys (edges, or a graph for graph-wide values) to values; get is null for an unset key.
 */
public class EdgeMap implements DataMap {
   private final Map values = new HashMap();

   public Object get(Object key) {
      return this.values.get(key);
   }

   public void set(Object key, Object value) {
      this.values.put(key, value);
   }
}
