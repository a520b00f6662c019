/*
 * An interface with no members, implemented by CombinedLayoutModel.
 */
package app.graph;

public interface LayoutModel {
}
