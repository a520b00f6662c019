/*
 * Empty interface for EdgeConfiguration's intersectionTest slot, with no members.
 */
package app.table;

public interface IntersectionTest
{
}
