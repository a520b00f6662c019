package app.data;

import app.graph.DataProvider;

/**
 * Read access to per-item data; EdgeMap is the map class that serves it.
 */
public interface DataMap extends DataProvider {
}
