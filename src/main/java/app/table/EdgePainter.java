/*
 * Empty interface; a configuration may map EdgePainter to any implementation, even anonymous.
 */
package app.table;

public interface EdgePainter
{
}
