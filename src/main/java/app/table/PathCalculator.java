/*
 * Empty interface; every configuration given to addConfig must map it.
 */
package app.table;

public interface PathCalculator
{
}
