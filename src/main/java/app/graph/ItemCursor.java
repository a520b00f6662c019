/*
 * The cursor protocol: test ok before reading current, then advance with next.
 */
package app.graph;

public interface ItemCursor {
   boolean ok();

   void next();

   Object current();
}
