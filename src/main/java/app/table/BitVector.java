package app.table;

/**
 * A pair of 64-bit words from which further words are derived.
 */
public final class BitVector
{
	private final long high;
	private final long low;

	private BitVector(long high, long low)
	{
		this.high = high;
		this.low = low;
	}

	/**
	 * The third argument is always null and is not used.
	 */
	public static BitVector pairOf(long high, long low, Object unused)
	{
		return new BitVector(high, low);
	}

	public long derive(long value)
	{
		return this.high ^ this.low ^ value;
	}
}
