/*
 * An interface with no members; CombinedLayoutModel holds one beside a BoardAdapter.
 */
package app.graph;

public interface PlacementAdapter {
}
