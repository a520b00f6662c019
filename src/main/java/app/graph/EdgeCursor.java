/*
 * A cursor over edges; ListCursor implements both this and NodeCursor.
 */
package app.graph;

public interface EdgeCursor extends ItemCursor {
   Edge edge();
}
