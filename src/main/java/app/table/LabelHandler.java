/*
 * Empty interface for EdgeConfiguration's labelHandler slot, with no members.
 */
package app.table;

public interface LabelHandler
{
}
