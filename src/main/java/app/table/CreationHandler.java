/*
 * Empty interface; EdgeConfiguration keeps one in its creationHandler slot.
 */
package app.table;

public interface CreationHandler
{
}
