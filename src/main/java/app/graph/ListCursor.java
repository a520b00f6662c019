package app.graph;

/**
 * Walks a snapshot of items, so the underlying structure may change while it is in use.
 */
public class ListCursor implements NodeCursor, EdgeCursor {
   private final Object[] items;
   private int index;

   public ListCursor(Object[] items) {
      this.items = items;
   }

   public boolean ok() {
      return this.index < this.items.length;
   }

   public void next() {
      ++this.index;
   }

   public Object current() {
      return this.items[this.index];
   }

   public Node node() {
      return (Node)this.current();
   }

   public Edge edge() {
      return (Edge)this.current();
   }
}
