/*
 * Empty package-private BendHandler implementation with no members of its own.
 */
package app.table;

class DefaultBendHandler implements BendHandler
{
}
