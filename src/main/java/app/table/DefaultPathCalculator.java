/*
 * Empty PathCalculator implementation; the registry's default configs supply an instance of it.
 */
package app.table;

class DefaultPathCalculator implements PathCalculator
{
}
