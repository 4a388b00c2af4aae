package node;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import utils.AddressCalculator;

/**
 * Makes IPPackets out of a capture stream in the pcap format that
 * <code>tcpdump -w -</code> writes: a global header, then for each packet
 * ts_sec, ts_usec, incl_len and orig_len followed by the captured frame.
 * The frame's Ethernet header is left out.
 */
public class PacketFactory {

    protected static final int globalHeaderLen = 24;
    protected static final int packetHeaderLen = 16;
    protected static final int linkHeaderLen = 14;
    protected boolean headerRead = false;
    // pcap numbers are in the byte order of the machine that wrote them.
    protected boolean lowByteFirst;

    /**
     * @return the next packet of the stream, or null at its end.
     */
    public IPPacket readPacket(DataInputStream in) throws IOException {
        byte[] header;
        try {
            if (!headerRead) {
                header = new byte[globalHeaderLen];
                in.readFully(header);
                // the magic number a1b2c3d4 tells the byte order
                lowByteFirst = (header[0] != (byte) 0xa1);
                headerRead = true;
            }
            header = new byte[packetHeaderLen];
            in.readFully(header);
            long sec = number(header, 0) & 0xffffffffL;
            long usec = number(header, 4) & 0xffffffffL;
            byte[] frame = new byte[number(header, 8)];
            in.readFully(frame);
            byte[] bytes = new byte[Math.max(0, frame.length - linkHeaderLen)];
            System.arraycopy(frame, frame.length - bytes.length, bytes, 0, bytes.length);
            return new IPPacket(bytes, sec * 1000000L + usec);
        } catch(EOFException e) {
            return null;
        }
    }

    protected int number(byte[] b, int offset) {
        if (lowByteFirst)
            return AddressCalculator.toBigEndInt(b, offset, 4);
        return AddressCalculator.toInt(b, offset, 4);
    }
}
