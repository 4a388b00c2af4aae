/*
 * Describes which IP packets to capture, by ranges for source, destination, port and protocol plus
 * a data length and packet count, where negative lengths mean any. match tests a packet against
 * the ranges, and and combines two filters by intersecting each part. toTcpDumpArgs turns the
 * filter into tcpdump arguments, and every constructor goes through initWith, which caps the data
 * length via checkNsetDataLen.
 */
package filter;

import java.io.Serializable;

import node.IPPacket;

public class Filter implements Serializable
{
	/**
	 * Snap length passed with -s when the data length means any.
	 */
	protected static int maxPacketLen = 8120;
	/**
	 * When non-empty, toTcpDumpArgs restricts capture to frames from this Ethernet source.
	 */
	protected static String snifferHub = "";

	protected ListOfRanges src, dst, port, proto;
	protected Length dataLen, packets;
	protected PortMatcher portMatcher = new PortMatcher();
	protected final String tcpDumpArgs = "";

	public Filter(ListOfRanges _src, ListOfRanges _dst, ListOfRanges _port, ListOfRanges _proto,
                  int _dataLen, int _packets)
	{
		initWith(_src, _dst, _port, _proto,
               _dataLen,  _packets);
	}
	
	public Filter(ListOfRanges _src, ListOfRanges _dst, ListOfRanges _port, ListOfRanges _proto,
                  Length _dataLength,  Length _packetLength)

	{
		initWith(_src, _dst, _port, _proto,
               _dataLength.getNr(), _packetLength.getNr());
	}

	/**
	 * Each field becomes a list holding one single-value range.
	 */
	public Filter(int src, int dst, int port, int proto,
                  int dataLen, int packets)

	{
        initWith(new ListOfRanges( new Range( src)), 
                 new ListOfRanges( new Range( dst)),
                 new ListOfRanges( new Range( port)),
                 new ListOfRanges( new Range( proto)),
                 dataLen, packets);
	}


 	/**
 	 * Returns a fresh copy, so the destructive Length.and on the result leaves this filter
 	 * unchanged.
 	 */
 	public Length getIPLen()
	{
		return new Length(dataLen.getNr());
	}

 	public Length packets()
	{
		return new Length(packets.getNr());
	}

	public ListOfRanges source()
	{
		return src;
	}

	public ListOfRanges destination()
	{
		return dst;
	}

	public ListOfRanges protocol()
	{
		return proto;
	}

	protected void initWith(ListOfRanges _src, ListOfRanges _dst, ListOfRanges _port, ListOfRanges _proto,
                            int _dataLen, int _packets)
								
	{
		src = _src;
		dst = _dst;
		port = _port;
		proto = _proto;
		checkNsetDataLen( _dataLen);
		packets = new Length(_packets);
	}

	public boolean equals(Filter f)
	{
		if ( ! src.equals( f.src))
			return false;
		if ( ! dst.equals( f.dst))
			return false;
		if ( ! port.equals( f.port))
			return false;
		if ( ! proto.equals( f.proto))
			return false;
		if ( ! dataLen.equals( f.dataLen))
			return false;
		if ( ! packets.equals( f.packets))
			return false;
		return true;		
	}	

	/**
	 * Checks source, destination and protocol first and stops at the first mismatch; ports are
	 * tested last through PortMatcher.
	 */
	public boolean match(IPPacket ip)
	{
		if ( ! src.match( ip.source()))
			return false;
		if ( ! dst.match( ip.destination()))
			return false;
        if ( ! proto.match(ip.proto()))
            return false;
        return portMatch(ip);
	}

    /**
     * Stores the packet in the shared portMatcher before matching, so the two calls must stay in
     * this order.
     */
    public boolean portMatch(IPPacket ip)
    {
        portMatcher.setPacket(ip);
		return portMatcher.matches( port);
    }
	 
	/**
	 * Length parts take the smaller non-any value: 48 with -1 gives 48, 48 with 20 gives 20. The
	 * result passes through initWith again.
	 */
	public Filter and(Filter f)
	{
		ListOfRanges newSrc = src.and( f.src);
		ListOfRanges newDst = dst.and( f.dst);
		ListOfRanges newPort = port.and( f.port);
		ListOfRanges newProto = proto.and( f.proto);
		Length newDataLen = dataLen.niAnd( f.dataLen);
		Length newPackets = packets.niAnd( f.packets);
		return new Filter( newSrc, newDst, newPort, newProto,
                           newDataLen.getNr(), newPackets.getNr());
	}

	/**
	 * The data length is not consulted; a packet count of zero empties the filter, while a
	 * negative count means any.
	 */
	public boolean isEmpty()
	{
		if ( src.isEmpty())
			return true;
		if ( dst.isEmpty())
			return true;
		if ( port.isEmpty())
			return true;
		if ( proto.isEmpty())
			return true;
		if ( packets.getNr() == 0)
			return true;
		return false;
	}

	public String toString()
	{
    	FilterEntryParser fparser = new FilterEntryParser();
		StringBuffer buf = new StringBuffer();
		buf.append( "\nSource: ");
		buf.append( fparser.printAddressRanges( src));
		buf.append( "\nDestination: ");
		buf.append( fparser.printAddressRanges( dst));
		buf.append( "\nPort: ");
		buf.append( port.toString());
		buf.append( "\nProtocol: ");
		buf.append( proto.toString());
		buf.append( "\nData length requested: ");
		dataLen.appendTo( buf);
		buf.append( "\nNr of packets requested: ");
		packets.appendTo( buf);
		return new String( buf);
	}

	/**
	 * For example 10 packets, data length 100, All ranges and no sniffer hub give " -c 10 -s 134
	 * ip".
	 */
	public String toTcpDumpArgs()
	{
		StringBuffer buf = new StringBuffer("");
		if ( ! packets.meansAny())
		{
			buf.append(" -c ");
			buf.append(packets.getNr());
		}
		buf.append(" -s ");
		if ( dataLen.meansAny())
		{
			buf.append(maxPacketLen);
		}
		else
			buf.append( dataLen.getNr() + 34);
		
		if (! snifferHub.equals(""))
		{
			buf.append(" ether src ");
			buf.append( snifferHub);
			buf.append( " and");
		}
		buf.append(" ip");
		
		String tmp = proto.tcpDumpProtoSpec();
		if ( !  tmp.equals(""))
			{
				buf.append(" and ");
				buf.append( tmp);
			}
		
		tmp = port.tcpDumpPortSpec();
		if ( ! tmp.equals(""))
			{
				buf.append(" and ");
				buf.append( tmp);
			}

		tmp = src.tcpDumpAddrSpec( "src");
		if ( ! tmp.equals(""))
			{
				buf.append(" and ");
				buf.append( tmp);
			}
        
		tmp = dst.tcpDumpAddrSpec( "dst");
		if ( ! tmp.equals(""))
			{
				buf.append(" and ");
				buf.append( tmp);
			}

		return new String(buf);				
	}

	/**
	 * Lengths of 65536 or more are replaced by -1 (any); for example 70000 leads toTcpDumpArgs to
	 * use maxPacketLen.
	 */
	protected void checkNsetDataLen(int _dataLen)
	{
		if ( checkDataLen(_dataLen))
			dataLen = new Length(_dataLen);
		else
			dataLen = new Length(-1);
	}

	/**
	 * Negative values also pass and keep meaning any.
	 */
	public boolean checkDataLen(int _dataLen)
	{
		if ( _dataLen >= ( 64*1024))
			return false;
		else return true;
	}

    public static void main(String[] args)
    {
    }
}
