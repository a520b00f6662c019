package app.layout.route;

import app.graph.EdgeMap;

/**
 * Edge to Mark.
 */
class MarkMap extends EdgeMap {
}
