package filter;

import java.io.Serializable;

import utils.AddressCalculator;

/** Notes: If the range only matches one item: We recognize this by the following
fact: upper == lower. If the Range matches nothing at all, lower > upper.
*/

public class Range implements Serializable
{
	/**
	 * lower greater than upper means empty; the no-argument constructor makes 1..-1.
	 */
	protected int upper, lower;

	public Range()
	{
		initWith( 1, -1);
	}
	
	public Range( int rep)
	{
		initWith( rep, rep);
	}
	
	public Range( int _lower, int _upper)
	{
		initWith( _lower, _upper);
	}

/**
The second argument indicates the number of significant bits,
which should be between 1-32. The range covers all numbers
that share those leading bits with num; otherwise it is empty.
*/
	public Range( int num, short sig_bits)
	{
		if ( sig_bits < 1 || sig_bits > 32)
		{
			System.err.println(
				"Significant bits should be between 1-32!");
			initWith( 1, -1);
			return;
		}
		else
		{
			// Clears the low bits, e.g. num 1000 with 24 bits: shifter 8, low 768, hi 1023; 32
			// bits gives the single value.
			int shifter = 32 - sig_bits;
			int mask = ( 1 << shifter) -1;
			int low = num >> shifter;
			low = ( low << shifter);
			int hi = low + mask ;
			initWith( low, hi);
		}
	}

	protected void initWith( int _lower, int _upper)
	{
		lower = _lower;
		upper = _upper;
	}

	public int low()
	{
		return lower;
	}

	public int up()
	{
		return upper;
	}
	
	/**
	 * Int arithmetic wraps here: the full int span yields 0.
	 */
	public int nrOfMatches()
	{
		return upper - lower + 1;
	}

	public boolean equals(Range rng)
	{
		return lower == rng.lower && upper == rng.upper;
	}

	public boolean isEmpty()
	{
		if ( lower <= upper)
			return false;
		else
			return true;
	}

	public boolean match( int nr)
	{
		if ( nr >=lower && nr <=upper)
			return true;
		else
			return false;
	}

	public Range and(Range rng)
	{
	// both ranges are assumed non-null
		int low2 = rng.lower;
		int high2 = rng.upper;
		// Intersection; disjoint inputs give lower greater than upper, which means empty.
		int resLow = lower > low2 ? lower : low2;
		int resHi = upper < high2 ? upper: high2;
		return new Range( resLow, resHi);
	}

	public boolean isMaximal()
	{
		if ( lower == Integer.MIN_VALUE
                && upper == Integer.MAX_VALUE)
			return true;
		else
			return false;
	}

	// returns true if this range lies entirely below rng.
	public boolean smaller(Range rng)
	{
		// Strict, so ranges that share an end point are not smaller.
		if ( upper >= rng.lower)
			return false;
		else
			return true;
	}

	//returns true if the ranges overlap.
	public boolean touching(Range rng)
	{
		// True only when the ranges share at least one value.
		if (( lower <= rng.upper  && lower >= rng.lower)
			|| ( rng.lower <= upper && rng.lower >= lower))
			return true;
		else return false;
	}

	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append( lower);
		result.append( '-');
		result.append( upper);
		return new String( result);
	}

	public String toNetNotation()
	{
		StringBuffer result = new StringBuffer();
		int trailingzeros = countTrailingZeroes( lower);
		// Counted in long, as a range of 2^31 or more values wraps in nrOfMatches.
		long nrmatches = (long) upper - lower + 1;
		// Needs a power-of-two count starting on an aligned lower bound, e.g.
		// 1000000000..1000000007 has count 8, 9 trailing zeros, and gives /29.
		if ( ! isAllOne( nrmatches - 1)
			|| nrmatches > (1L << trailingzeros))
			result.append( "This range cannot be converted to net/len notation.");
		else
		{
			result.append( AddressCalculator.toString( lower));
			result.append( '/');
			result.append( 32 -countTrailingZeroes(
				nrmatches));
		}
		return new String( result);
	}

	public String tcpDumpProtoSpec()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("((ip[9]>= ");
		sb.append( lower);
		sb.append( ") && (ip[9]<= ");
		sb.append( upper);
		sb.append( "))");
		return new String( sb);			 
	}

	public String tcpDumpAddrSpec(String prefix)
	{
		String singleNum = AddressCalculator.toString( lower);
		StringBuffer result = new StringBuffer( prefix);
		// A single value becomes host and anything wider becomes net.
		if ( nrOfMatches() == 1)
		{
			result.append( " host ");
			result.append( singleNum);
		}
		else
		{
			String netRep = toNetNotation();
			result.append( " net ");
			result.append( netRep);
		}
		return new String( result);
	}

	/**
	 * Checks if the number is made up of all one's.
	 */

	protected boolean isAllOne( long nr)
	{
		// Zero counts as all ones, so a one-value range passes.
		while ( nr != 0)
		{
			if ( ( nr % 2) == 0)
				return false;
			nr = nr >> 1;
		}
		return true;
	}

	protected int countTrailingZeroes( long nr)
	{
		int count = 0;
		// Capped at 32 so that zero cannot loop forever.
		while ( ( nr % 2) == 0)
		{
			nr = nr >> 1;
			if ( ++count == 32)
				break;
		}
		return count;
	}
		
	public static void main(String[] args)
    {
   }
}
