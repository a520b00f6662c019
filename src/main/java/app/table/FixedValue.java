/*
 * Read-only ValueHolder whose value is fixed at construction; setValue ignores its argument, and
 * ZERO and ONE are shared instances.
 */
package app.table;

import app.util.ValueHolder;

final class FixedValue implements ValueHolder
{
	public static final FixedValue ZERO = new FixedValue(0.0D);
	public static final FixedValue ONE = new FixedValue(1.0D);
	private final double value;

	public FixedValue(double value)
	{
		this.value = value;
	}

	public void setValue(double value)
	{
	}

	public double getValue()
	{
		return this.value;
	}
}
