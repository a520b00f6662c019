package app.layout;

/**
 * A port constraint on one end of an edge.
 */
public class EndConstraint {
   private final EdgeEnd end;

   public EndConstraint(EdgeEnd end) {
      this.end = end;
   }

   public EdgeEnd getEnd() {
      return this.end;
   }
}
