/*
 * A ListOfRanges that stands for every int value; it overrides the list operations so that adding
 * never changes it, intersecting yields the other operand and union yields itself.
 */
package filter;

import java.io.Serializable;

public class All extends ListOfRanges implements Serializable
{
    public All()
    {
        super(new Range
              (
            Integer.MIN_VALUE , Integer.MAX_VALUE
        ) );
    }
    public boolean isEmpty()
    {
        return false;
    }

    public void addRange(Range rng)
    {
            // empty, all already covered.
    }
    /**
     * Any non-empty range matches, since every value lies inside this list.
     */
    public boolean match( Range rng)
    {
        if ( rng.isEmpty())
            return false;
        return true;
    }

    public ListOfRanges and(ListOfRanges lor)
    {
        return lor;
    }
    public ListOfRanges or(ListOfRanges lor)
    {
        return this;
    }
    protected ListOfRanges internalOr(ListOfRanges lor)
    {
        return this;
    }

    public String toString()
    {
        return "Full range.";
    }

    /**
     * Empty specs make Filter.toTcpDumpArgs omit the matching clause.
     */
    public String tcpDumpAddrSpec(String prefix)
    {
        return "";
    }
    public String tcpDumpProtoSpec()
    {
        return "";
    }
    public String tcpDumpPortSpec()
    {
        return "";
    }
}
