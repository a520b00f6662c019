package app.layout;

/**
 * The end of an edge that a constraint applies to; ANY applies to neither end in particular.
 */
public enum EdgeEnd {
   SOURCE,
   TARGET,
   ANY;

   public boolean isSource() {
      return this == SOURCE;
   }

   public boolean isTarget() {
      return this == TARGET;
   }
}
