/*
 * Reads and writes one double value through getValue and setValue.
 */
package app.util;

public interface ValueHolder
{
	void setValue(double value);

	double getValue();
}
