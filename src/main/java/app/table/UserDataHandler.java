/*
 * Empty interface for EdgeConfiguration's userDataHandler slot, with no members.
 */
package app.table;

public interface UserDataHandler
{
}
