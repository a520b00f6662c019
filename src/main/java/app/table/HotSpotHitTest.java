/*
 * Empty interface for EdgeConfiguration's hotSpotHitTest slot, with no members.
 */
package app.table;

public interface HotSpotHitTest
{
}
