package app.layout.route;

/**
 * A routing mark of an edge. Edges made for a group whose members all have a mark of kind 1
 * are marked GROUPED.
 */
class Mark {
   static final Mark GROUPED = new Mark(1);
   private final int kind;

   Mark(int kind) {
      this.kind = kind;
   }

   int getKind() {
      return this.kind;
   }
}
