package app.layout;

/**
 * Keys of the data providers a layout reads from its graph.
 */
public final class LayoutKeys {
   public static final Object SECONDARY_KEY = "LayoutKeys.SECONDARY_KEY";

   private LayoutKeys() {
   }
}
