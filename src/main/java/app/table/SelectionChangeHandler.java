/*
 * Empty interface for EdgeConfiguration's selectionChangeHandler slot, with no members.
 */
package app.table;

public interface SelectionChangeHandler
{
}
