/*
 * A single-method lookup of a value by key, registered through Graph.addDataProvider.
 */
package app.graph;

public interface DataProvider {
   Object get(Object key);
}
