/*
 * A cell of ItemList; ItemList.add links it through the package-private next field.
 */
package app.graph;

public final class ListCell {
   private final Object value;
   ListCell next;

   ListCell(Object value) {
      this.value = value;
   }

   public Object getValue() {
      return this.value;
   }

   public ListCell next() {
      return this.next;
   }
}
