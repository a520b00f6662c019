/*
 * Single-method predicate: accept tells whether the given object passes.
 */
package app.util;

public interface Filter
{
	boolean accept(Object obj);
}
