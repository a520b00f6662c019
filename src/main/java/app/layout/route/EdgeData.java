package app.layout.route;

/**
 * The layering data of an edge: the group ids of its ends (null when ungrouped), whether it was
 * reversed to point down the layers, and its descriptor (may be null).
 */
class EdgeData {
   private final Object sourceGroup;
   private final Object targetGroup;
   private final boolean reversed;
   private final EdgeDescriptor descriptor;

   EdgeData(Object sourceGroup, Object targetGroup, boolean reversed, EdgeDescriptor descriptor) {
      this.sourceGroup = sourceGroup;
      this.targetGroup = targetGroup;
      this.reversed = reversed;
      this.descriptor = descriptor;
   }

   Object getSourceGroup() {
      return this.sourceGroup;
   }

   Object getTargetGroup() {
      return this.targetGroup;
   }

   boolean isReversed() {
      return this.reversed;
   }

   EdgeDescriptor getDescriptor() {
      return this.descriptor;
   }
}
