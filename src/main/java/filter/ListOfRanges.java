package filter;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import utils.AddressCalculator;

/**
An ordered list of ranges without overlap.

LOR = List Of Ranges.
*/

public class ListOfRanges implements Serializable
{
	/**
	 * Kept sorted and non-overlapping by addRange; the Vector and Range constructors store what
	 * they are given without checking.
	 */
	protected Vector list;

	public ListOfRanges()
	{
      list = new Vector();
	}

	public ListOfRanges( int nr)
	{
		this( nr, nr);
	}

	public ListOfRanges( int _lo, int _hi)
	{
      this( new Range( _lo, _hi));
	}

	public ListOfRanges(Range rng)
	{
		list = new Vector();
		list.addElement(rng);
	}
   
                           
	/**
	 * The vector is kept without copying, so later changes to it show up here.
	 */
	public ListOfRanges( Vector v)
	{
		initWith( v);
	}

	protected void initWith( Vector v)
	{
		list = v;
	}

	Vector list()
	{
		return list;
	}

/**
 * Returns the first element of the list of ranges in this object.
 * An example of its use is in formatting a single range for tcpDump
 * notation.
 */
	Range first()
	{
		return (Range) list.firstElement();
	}

	public boolean match( int nr)
	{
		Enumeration e = list.elements();
		while ( e.hasMoreElements())
		{
			Range rng = ( Range) e.nextElement();
	   		if ( rng.match( nr))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Equal when both hold the same ranges in the same order.
	 */
	public boolean equals(ListOfRanges lor2)
	{
		if ( list.size() != lor2.list.size())
			return false;
		for ( int i = 0; i < list.size(); i++)
			if ( ! ((Range) list.elementAt( i)).equals( (Range) lor2.list.elementAt( i)))
				return false;
		return true;
	}

	public boolean isEmpty()
	{
		if ( list.size() >= 1)
			return false;
		else
			return true;
	}
   
	/**
	 * Walks both sorted lists at once, moving on from whichever current range ends first, e.g.
	 * [1-5, 8-10] and [4-9] gives [4-5, 8-9].
	 */
	public ListOfRanges and(ListOfRanges lor2)
	{
		Vector nVec = new Vector();
		Range ea1 = null;
		Range ea2 = null;
		Enumeration e2 = lor2.list.elements();
		Enumeration e1 = list.elements();

		// If either list is empty, the result is an empty list.
		if ( ! ( e2.hasMoreElements() && e1.hasMoreElements()))
			return new ListOfRanges( nVec);

		ea2 =( Range) e2.nextElement();
		ea1 = (Range) e1.nextElement();

		while ( true)
		{
		   	Range result = ea2.and( ea1);
			if ( ! result.isEmpty())
			{
				nVec.addElement( result);
			}
			// On equal upper ends, this list's side moves forward.
			if ( ea2.up() < ea1.up())
			{
		   		if ( e2.hasMoreElements())
				{
					ea2 = ( Range ) e2.nextElement();
				}
				else
					// ran out of LOR2 elements.
		   			break;
			}				   
			else
			{
		   		if ( e1.hasMoreElements())
				{
					ea1 = ( Range ) e1.nextElement();
				}
				else
					// ran out of LOR1 elements, break
			   		break;
			}
		}
		return new ListOfRanges( nVec);
	}

/** A reflexive call.
Should be overloaded by subclasses of ListOfRanges in order
to distinguish between the various types of LOR's that the list
of Ranges may turn out to be.*/
	public ListOfRanges or(ListOfRanges lor2)
	{
		// Dispatches on lor2, so an All argument returns itself.
		return lor2.internalOr( this);
	}

	protected ListOfRanges internalOr(ListOfRanges lor2)
	{
		// Ranges are added into this list for a moment, then the saved copy is put back, so this
		// object keeps its ranges and the merged vector goes to the result.
		Vector cloned = (Vector) list.clone();
		Enumeration e2 = lor2.list.elements();
		while ( e2.hasMoreElements())
		{
			addRange( ( Range) e2.nextElement());
		}
		ListOfRanges clonedLor = new  ListOfRanges( list);
		list = cloned;
		return clonedLor;
	}

    
	/**
	 * Finds the first range not wholly below rng. It inserts before that range, or merges every
	 * range that touches rng from there on; if none is found, it appends.
	 */
	public void addRange( Range rng)
	{
		if ( rng.isEmpty())
			return;
		boolean notDoneYet = true;
		int i = 0;
		Enumeration e1 = list.elements();
	    Range ea = null;

		while ( e1.hasMoreElements())
		{
			ea =(Range) e1.nextElement();

			if ( rng.smaller ( ea))
			{
				list.insertElementAt( rng, i);
				notDoneYet = false;
				break;
			}

			if ( ea.smaller( rng))
			{
				i++;
				continue;
			}

			int fi = i;
			Range fea = ea;
			// Touching needs a shared value, so adjacent ranges such as 1-5 and 6-9 stay separate.
			while ( ea.touching( rng) && e1.hasMoreElements())
			{
				// either overlapping or end-point conincidence.
				ea = ( Range) e1.nextElement();
				i++;
			}
			// Steps back when the last range fetched does not touch, e.g. [1-3, 5-7, 10-12] plus
			// 2-6 merges indexes 0..1 into 1-7.
			if ( !ea.touching( rng))
				i--;
			Range lea = (Range) list.elementAt(i);
			mergeRanges(rng, fea, lea, fi, i);
			notDoneYet = false;
			break;
		}
		if ( notDoneYet)
			list.addElement( rng);
	}

	// Replaces the elements fi..li by one range covering them and rng.
	protected void mergeRanges( Range rng, Range fea,
                                Range lea, int fi, int li)
	{
		int low =rng.low();
		int up =rng.up();

		if ( fea.low() < low)
			low = fea.low();
		if ( lea.up() > up)
			up = lea.up();
		int j = 0;
		// Removes at fi each time, because later elements shift left after every removal.
		for ( j = fi; j<=li; j++)
		{
			list.removeElementAt( fi);
		}
		list.insertElementAt( new Range( low, up), fi);
	}

	/**
	 * Print out the list of ranges.
	 */
	public String toString()
	{
		// Object.toString puts the class name and hash code before the contents.
		return "" + super.toString() + list.toString();
	}

	public String tcpDumpProtoSpec()
	{
		StringBuffer sb = new StringBuffer();
		String prefix = "ip[9]==";
		orLoop( sb, prefix, false);
		return new String( sb);
	}

	public String tcpDumpPortSpec()
	{
        StringBuffer sb = new StringBuffer();
        // either source or destination port can match.
		String prefix = "port ";
		orLoop( sb, prefix, false);
		return new String( sb);
	}

	/**
	 * Returns the filter in string format that tcpdump understands.
	 */
	public String tcpDumpAddrSpec(String prefix)
	{
		// All gives no address clause.
		if ( this instanceof All)
			return "";
		StringBuffer sb = new StringBuffer();
		orLoop( sb, prefix, true);
		return new String( sb);
	}

	/**
	 * Each range goes in parentheses, joined by " || "; non-address specs use only the low end,
	 * and an empty list gives "()".
	 */
	protected String orLoop( StringBuffer sb, String prefix,
                             boolean addr_spec)
	{
		sb.append( '(');
		Enumeration e = list.elements();
 		while ( e.hasMoreElements())
		{
			Range rng = (Range) e.nextElement();
			sb.append( '(');
 			if ( addr_spec)
				sb.append( rng.tcpDumpAddrSpec( prefix));
			else
			{
				sb.append( prefix);
				sb.append( rng.low() );
			}
			sb.append(')');
			if ( e.hasMoreElements())
				sb.append( " || ");
		}
		sb.append( ")");
		return new String( sb);
	}

	/**
	*  testing function:
	*/

	public static void main(String[] args)
    {
		Range rng = AddressCalculator.parseRange("10");
		ListOfRanges lor = new ListOfRanges( rng);

		lor.addRange( AddressCalculator.parseRange("172"));
		lor.addRange( AddressCalculator.parseRange("130.92"));

		ListOfRanges lor2 = new ListOfRanges(
			AddressCalculator.parseRange("130.92.65"));
		lor2.addRange( AddressCalculator.parseRange("130.94.65.15"));
		lor = lor.and( lor2);

 		System.out.println( lor.tcpDumpAddrSpec("test"));
    }    
}
