/*
 * Declares an empty package-private class, visible only inside app.base, with no members.
 */
package app.base;

class BaseMarker {

}
