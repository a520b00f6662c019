/*
 * A member-less interface; implementing it adds no methods to a class.
 */
package app.table;

public interface ArrowPainter
{
}
