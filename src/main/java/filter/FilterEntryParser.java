package filter;

import java.util.Enumeration;
import java.util.StringTokenizer;

import utils.AddressCalculator;

/**
An interface to a gimme entry message field.
This string parsing class is for different
representations of a single message entry.
The user of this class should know which
format to use which (s)he should know by
comparing the version of the gimme message.
each method should use a different and unique
protocol to parse the gimme fields into the
requisite LOR(Range).
*/ 

public class FilterEntryParser
{
	public static final String WILDCARD = "*";
	protected StringTokenizer whiteSpaceParser;

	public String wildcard()
	{
		return WILDCARD;
	}

	/**
	 * "*" gives -1, meaning any, while non-numeric text gives 0; as a packet count, 0 makes
	 * Filter.isEmpty true.
	 */
	public Length parseLength( String lenstr)
	{
		if ( isWildCard( lenstr))
			return new Length( -1);
		try
		{
			return new Length( Integer.parseInt( lenstr));
		}
		catch ( NumberFormatException e)
		{
			return new Length( 0);
		}
	}

/**
A whitespace separated list of dot-decimal
notation elements. */
	public ListOfRanges parseAddressRanges( String addrList)
	{
		if ( isWildCard( addrList))
			return new All();
		// Tokens split on newline, tab and space. addRange keeps the list sorted, merges overlaps
		// and drops empty ranges.
		whiteSpaceParser = new StringTokenizer ( addrList, "\n\t ");
		ListOfRanges result = new ListOfRanges();
		while ( whiteSpaceParser.hasMoreTokens())
		{
			String rt = whiteSpaceParser.nextToken();
			Range r = AddressCalculator.parseRange( rt);
			result.addRange( r);
		}
		return result;
	}
	
/**
Note that this parser method can't distinguish between
protocol fields and ports. Hopefully the server knows
if this is a filter for either; needed; and returns
ports only if necessary (Sub protocols).*/
	public ListOfRanges simplifiedParsing( String ipFieldList)
	{
		if ( isWildCard( ipFieldList))
			return new All();
		// Uses the default delimiters. Negative or non-numeric tokens are dropped, and addRange
		// keeps the list sorted, as and() needs; empty input gives an empty list, not All.
		whiteSpaceParser = new StringTokenizer ( ipFieldList);
		ListOfRanges result = new ListOfRanges();
		while ( whiteSpaceParser.hasMoreTokens())
		{
			String rt = whiteSpaceParser.nextToken();
			try
			{
			int ipField = Integer.parseInt( rt);
			if ( ipField >= 0)
				result.addRange( new Range( ipField));
			}
			catch ( Exception e)
			{
			}
		}
		return result;
	}


	public String printAddressRanges( ListOfRanges lor2)
	{
		StringBuffer buf = new StringBuffer();
		Enumeration en =lor2.list().elements();
		while ( en.hasMoreElements())
		{
 			Range rng = ( Range) en.nextElement();
			buf.append( AddressCalculator.toDotString( rng));
			// Each entry is followed by one space, including the last.
			buf.append( ' ');
		}
		return new String( buf);
	}

	/**
	 * Prints only each range's low end, which suits the single-value ranges simplifiedParsing
	 * builds.
	 */
	public String printSimplifiedRanges( ListOfRanges lor2)
	{
		if ( lor2 instanceof All)
			return wildcard();
		StringBuffer buf = new StringBuffer();
		Enumeration en =lor2.list().elements();
		while ( en.hasMoreElements())
		{
 			Range rng = ( Range) en.nextElement();
			buf.append( rng.low());
			buf.append( ' ');
		}
		return new String( buf);
	}

	/**
	 * A null argument throws NullPointerException.
	 */
	public boolean isWildCard( String s)
	{
		return s.equals( wildcard());
	}
}
