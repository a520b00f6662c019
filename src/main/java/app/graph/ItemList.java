/*
 * An append-only singly linked list that tracks first, last and size, so add runs in constant
 * time; readers walk it from firstCell.
 */
package app.graph;

import java.util.Arrays;

/**
 * A singly linked list whose cells can be walked with firstCell and ListCell.next.
 */
public class ItemList {
   private ListCell first;
   private ListCell last;
   private int size;

   public void add(Object value) {
      ListCell cell = new ListCell(value);
      // An empty list has no last cell, so the new cell also becomes the first.
      if (this.last == null) {
         this.first = cell;
      } else {
         this.last.next = cell;
      }

      this.last = cell;
      ++this.size;
   }

   public ListCell firstCell() {
      return this.first;
   }

   public int size() {
      return this.size;
   }

   public boolean isEmpty() {
      return this.size == 0;
   }

   /**
    * The last value, or null for an empty list.
    */
   public Object last() {
      return this.last == null ? null : this.last.getValue();
   }

   public Object[] toArray(Object[] array) {
      // Reuses the given array when it is large enough, leaving entries past size untouched;
      // otherwise it copies the array to exactly size.
      Object[] result = array.length >= this.size ? array : Arrays.copyOf(array, this.size);
      int index = 0;
      for(ListCell cell = this.first; cell != null; cell = cell.next) {
         result[index++] = cell.getValue();
      }

      return result;
   }

   public ItemCursor cursor() {
      return new ListCursor(this.toArray(new Object[this.size]));
   }
}
