package node;

import java.io.Serializable;

import utils.AddressCalculator;

/**
 * Represents an Internet packet body header and data fields -
 * <em>not</em> MAC frames or similar -
 * in a common presentation format. <br>
 * This is the representation given to the agents.
 */
 
public class IPPacket implements Serializable {
    /**
     * Packet content (header and data) consolidated in a byte array.
     */
    public byte[] bytes;
    
    /**
     * Generation time for this packet.
     */
    public long timeStamp;
    
    // Header fields data access
    
    public byte version() {
        return (byte) ((bytes(0) & 240) >> 4);
    }
    
    public byte headerLen() {
        return (byte) (bytes(0) & 15);
    }
    
    public byte DSCP() {
        return bytes(1);
    }
    
    public int len() {
        return toNumber(2,2);
    }
    
    public int fragment() {
        return toNumber(4,4);
    }
    
    public byte ttl() {
        return bytes(8);
    }
    
    public byte proto() {
        return bytes(9);
    }
    
    public short headerCheckSum() {
        return (short) toNumber(10,2);
    }
    
    public int source() {
        return toNumber(12,4);
    }
    
    public int destination() {
        return toNumber(16,4);
    }
    
    public byte[] options() {
        byte[] result = new byte[optLen()];
        System.arraycopy(bytes,20,result,0,optLen());
        return result;
    }
    
    public byte dataByteAt(int i) {
        return bytes(i+(headerLen()*4));
    }
    
    public byte bytes(int i) {
        if ((i < bytes.length) && (i > -1)) {
            return bytes[i];
        } else {
            return (byte) 0;
        }
    }
    
    public IPPacket(byte[] b, long time) {
        bytes = b;
        timeStamp = time;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("IP Packet from: ");
        sb.append(source());
        sb.append(" to: ");
        sb.append(destination());
        sb.append(" data: ");
        sb.append("\n");
        for (int i = 20; i < bytes.length; i++) {
            sb.append((char)bytes(i));
        }
        return new String(sb);
    }
    
    /**
     * Length of the options field in bytes, calculated from the header length.
     */
    public int optLen() {
        return 4*(headerLen()-5);
    }
    
    /**
     * Calculates a number from a byte extent in big-endian;
     * returns 0 if the extent is outside the packet.
     */
    public int toBigEndianNumber(int offset, int length) {
        if ((offset < 0) || ((offset+length) > bytes.length))
            return 0;
        return AddressCalculator.toBigEndInt(bytes,offset,length);
    }

    /**
     * @see IPPacket#toPositiveNumber(int,int)
     */
    public int toNumber(int offset, int length) {
        if ((offset < 0) || ((offset+length) > bytes.length))
            return 0;
        return AddressCalculator.toInt(bytes,offset,length);
    }
    
    /**
     * Calculates a number from a byte extent in big-endian -
     * negative values are handles as being in a positive number
     * representation, margin: 2^32
     * @param offset the offset where the byte field connection begins, where
     * the start of the packet body (= first IP signature byte) = 0
     * @param length the length of the extent, >= 1
     * @return the number constructed from the bytes
     */
    public int toPositiveNumber(int offset, int length) {
        int b;
        long result = 0;
        
        for (int end = offset+length;;) {
            b = bytes(offset);
            if (b < 0) b += 256;
            result += b;
            offset++;
            if (offset >= end) {
                break;
            } else {
                result = result << 8;
            }
        }
        return (int) result;
    }
}
