package app.layout.route;

final class RouterSettings {
   // Never set: the router's loops test it only to stop after one step.
   static boolean HALT;
   /** Key of the graph's data provider that maps the graph to its RouterConfig. */
   static final Object CONFIG_KEY = "RouterSettings.CONFIG_KEY";

   private RouterSettings() {
   }
}
