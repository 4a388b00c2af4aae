package filter;

import java.io.Serializable;

/** 
A length or count; negative values mean any.
*/

public class Length implements Serializable
{
	protected int rep;

	public Length( int rep)
	{
		this.rep = rep;
	}

	public int getNr()
	{
		return rep;
	}

	/**
	 * Any two negative values count as equal, e.g. -1 equals -5.
	 */
	public boolean equals(Length l2)
	{
		int rep2 = l2.rep;
		if ( rep == rep2)
			return true;
		if ( meansAny( rep2) && meansAny( rep))
			return true;
		return false;
	}

/** Destructive. Changes this Length.
As in filtering this 'means' performing an AND
\param l2 a second Length.
*/			
	public void and(Length l2)
	{
		int rep2 = l2.rep;
		if ( meansAny( rep2))
			return;
		if ( meansAny( rep))
		{
			rep = rep2;
			return;
		}
		// Both defined: keep the smaller, e.g. 100 and 48 leaves 48.
		if ( rep2 < rep)
			rep = rep2;
	}

/** Non-Interfering,
As in filtering this 'means' performing an AND
\param l2 a second Length.
*/			
	public Length niAnd(Length l2)
	{
		int rep2 = l2.rep;
		if ( meansAny( rep2))
			return new Length( rep);
		if ( meansAny( rep))
		{
			return new Length( rep2);
		}
		if ( rep2 < rep)
			return new Length( rep2);
		else
			return new Length( rep);
	}

	public boolean meansAny()
	{
		return meansAny( rep);
	}

	public String toString()
	{
		if ( meansAny())
			return "Any";
		else
			return Integer.toString( rep);
	}

/**
Negative values count as ANY.
*/
	protected boolean meansAny( int _rep)
	{
		// Zero is a real value, not any.
		if ( _rep < 0)
			return true;
		else
			return false;
	}

	/**
	 * Writes lowercase "any", whereas toString gives "Any".
	 */
	protected void appendTo( StringBuffer b)
	{
		if ( meansAny( rep))
			b.append( "any");
		else
			b.append(rep);
	}
}
