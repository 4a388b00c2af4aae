/*
 * Builds a one-line gimme request from a Filter, appending flags for packet count, source,
 * destination, protocol and data length, then a newline. Each flag is skipped when its part is All
 * or a length meaning any; buf is rebuilt on every filterString call.
 */
package filter;

import java.io.Serializable;

/**
* Generates strings of the form:
* 
* %gimme [-number <integer>]
* [-src <addr>[-<addr>]/net-bits]
* [-dst <addr>[-<addr>]/net-bits] 
* [-port <port>[-<port>]] 
* [-proto <proto>[-<proto>]] 
* [-arriv <msec>[-<msec>]]
* [-per <sec>[-<sec>]] 
* [-datalen <int>[-<int>]]
* [ -cr-client <cr-client> ]
* [ -return <back> ]
*/

public class VRFilterStringGenerator implements Serializable
{
	protected StringBuffer buf;
	
	public String filterString(Filter f)
	{
        buf = new StringBuffer();
        buf.append( "gimme");
        appendLength(" -number ", f.packets());
		addIPaddressFlag(" -src ", f.source());
		addIPaddressFlag(" -dst ", f.destination());
		appendProtocol( f.protocol());
		appendLength(" -datalen ", f.getIPLen());
        buf.append( '\n');
		return new String( buf);
	}

	protected void addIPaddressFlag( String title, ListOfRanges lor)
	{
		if ( lor instanceof All)
			return;
		// Only the first range is sent; for addresses toNetNotation may return an error sentence
		// instead of net/len.
		Range r = lor.first();
     	buf.append( title );
        buf.append( r.toNetNotation());
	}
	
	protected void appendProtocol( ListOfRanges lor)
	{
		if ( lor instanceof All)
			return;
		Range r = lor.first();
		buf.append(" -proto ");
		buf.append( r.low());
	}
	
	protected void appendLength( String title, Length l)
	{
		if ( l.meansAny())
			return;
		buf.append(title);
		buf.append(l.getNr());
	}

    public static void main(String[] args)
    {
		Range r1 = new Range( 1000000000, 1000000007);
		ListOfRanges old_lor = new ListOfRanges( r1);
		// Prints -src and -dst as /29 (eight values from an address with nine trailing zero bits),
		// -proto 1000000000 and -datalen 48; the -1 count omits -number.
		Filter filter = new Filter( old_lor,old_lor, old_lor, old_lor, 48, -1);
	
        VRFilterStringGenerator gen = new VRFilterStringGenerator();
        String str = gen.filterString( filter);
		System.out.println( str);
    }
}
