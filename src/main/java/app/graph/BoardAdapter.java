/*
 * An interface with no members; CombinedLayoutModel holds one as its board adapter.
 */
package app.graph;

public interface BoardAdapter {
}
