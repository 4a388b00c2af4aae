package filter;

import java.util.StringTokenizer;

import utils.AddressCalculator;

// * I think this class and FilterEntryParser should achieve the same single goal.
public class ListOfRangesParser
{
	protected StringTokenizer whiteSpaceParser;

	// Parses a whitespace separated list of address ranges.
	public ListOfRanges parseAddressRange( String addrField)
	{
		// No wildcard check; addRange keeps the ranges in the sorted order that and() walks by.
		ListOfRanges result = new ListOfRanges();
		whiteSpaceParser = new StringTokenizer( addrField );
		while ( whiteSpaceParser.hasMoreTokens())

		{
			addrField = whiteSpaceParser.nextToken();
			result.addRange( AddressCalculator.parseRange( addrField));
		}
		return result;
	}
	
/** Note that this parser method can't distinguish between
*  protocol fields and ports. Hopefully the server knows
*  if this is a filter for either; needed; and returns
*  ports only if necessary (Sub protocols). */
	public ListOfRanges simplifiedParsing( String addrField)
	{
		if ( isWildCard( addrField))
			return new All();
		whiteSpaceParser = new StringTokenizer ( addrField);
		ListOfRanges result = new ListOfRanges();
		while ( whiteSpaceParser.hasMoreTokens())
		{
			addrField = whiteSpaceParser.nextToken();
			try
			{
			// Negative numbers are kept here, unlike FilterEntryParser.simplifiedParsing;
			// non-numeric tokens are dropped.
			int field = Integer.parseInt( addrField);
			result.addRange( new Range( field));
			}
			catch ( Exception e)
			{
			}
		}
		return result;
	}

	public boolean isWildCard( String s)
	{
		return s.equals( "*");
	}
}
