package filter;

import java.util.StringTokenizer;
import java.util.Vector;

import utils.AddressCalculator;

// * I think this class and FilterEntryParser should achieve the same single goal.
public class ListOfRangesParser
{
	protected StringTokenizer whiteSpaceParser;

	// Parses a whitespace separated list of address ranges.
	public ListOfRanges parseAddressRange( String addrField)
	{
		// No wildcard check and no merging, so ranges keep input order rather than the sorted
		// order that and() walks by.
		Vector V1 = new Vector();
		whiteSpaceParser = new StringTokenizer( addrField );
		while ( whiteSpaceParser.hasMoreTokens())

		{
			addrField = whiteSpaceParser.nextToken();
			V1.addElement( AddressCalculator.parseRange( addrField));
		}
		return new ListOfRanges( V1);
	}
	
/** Note that this parser method can't distinguish between
*  protocol fields and ports. Hopefully the server knows
*  if this is a filter for either; needed; and returns
*  ports only if necessary (Sub protocols). */
	public ListOfRanges siplifiedParsing( String addrField)
	{
		if ( isWildCard( addrField))
			return new All();
		whiteSpaceParser = new StringTokenizer ( addrField);
		Vector V1 = new Vector();
		while ( whiteSpaceParser.hasMoreTokens())
		{
			addrField = whiteSpaceParser.nextToken();
			try
			{
			// Negative numbers are kept here, unlike FilterEntryParser.simplifiedParsing;
			// non-numeric tokens are dropped.
			int field = Integer.parseInt( addrField);
			V1.addElement( new Range( field));
			}
			catch ( Exception e)
			{
			}
		}
		return new ListOfRanges( V1);
	}

	public boolean isWildCard( String s)
	{
		return s.equals( "*");
	}
}
