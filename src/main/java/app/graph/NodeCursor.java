/*
 * A cursor over nodes; node returns the current item as a Node.
 */
package app.graph;

public interface NodeCursor extends ItemCursor {
   Node node();
}
