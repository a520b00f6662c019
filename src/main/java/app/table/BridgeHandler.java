/*
 * A member-less interface; implementing it requires no methods at all.
 */
package app.table;

public interface BridgeHandler
{
}
