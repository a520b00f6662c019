package app.layout.route;

/**
 * Graph-wide router options, registered under RouterSettings.CONFIG_KEY.
 */
class RouterConfig {
   private final boolean usesScale;

   RouterConfig(boolean usesScale) {
      this.usesScale = usesScale;
   }

   boolean usesScale() {
      return this.usesScale;
   }
}
