package filter;

import java.io.Serializable;

import node.IPPacket;

/**
 * Holds the packet set by setPacket, which must come before matches; one instance per filter, so
 * calls must not overlap.
 */
public class PortMatcher implements Serializable
{
    protected IPPacket ip;

    public void setPacket(IPPacket _ip)
    {
        ip =_ip;
    }

    public boolean hasPort()
    {
        short proto = ip.proto();
        // TCP
        if ( proto == 6)
            return true;
        // UDP
        if (proto == 17)
            return true;
        return false;
    }

    /**
     * Only TCP and UDP with visible ports are checked, and either the source or the destination
     * port being listed is enough.
     */
    public boolean matches(ListOfRanges port)
    {
        if ( port instanceof All)
            return true;
        if ( hasPort())
        {
            if ( portVisible())
            {
                int src = ip.toNumber(20, 2);
                int dst = ip.toNumber(22, 2);
                if ( ! port.match( src)
                     && ! port.match(dst))
                    return false;
            }
        }
     // else, always matches no-port protocols.
        return true;
    }

    public boolean portVisible()
    {
        int rel_pos = 6;
        // The fragment offset: the low 13 bits of bytes 6 and 7.
        int fragmentOffset = ip.toNumber( rel_pos, 2) & 0x1fff;
        // A non-zero offset means a later fragment without port fields.
        if ( fragmentOffset != 0)
        {
            // Printed to standard output for every such packet.
            System.out.print( "*PortMatcher:FragWarning*");
            return false;
        }
        return true;
    }
}
