/*
 * Empty interface for EdgeConfiguration's hotSpotPainter slot, with no members.
 */
package app.table;

public interface HotSpotPainter
{
}
