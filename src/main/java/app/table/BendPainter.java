/*
 * A member-less interface; a class implementing it gains no methods.
 */
package app.table;

public interface BendPainter
{
}
