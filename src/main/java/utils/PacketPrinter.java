package utils;

import java.util.Date;

import node.IPPacket;

/**
 * Prints <I>IPPackets</I> in human readable form. When a <I>Packet</I> is passed
 * to toString(), the result is more easy to understand.
 */
public class PacketPrinter {
    /**
     * The buffer to print Packet information to.
     */
    protected StringBuffer buf;
    
    /**
     * Prints the complete Packet contained in the given Packet object.
     * @param ev the packet which contains the information.
     * @return a String describing the contents of the whole packet.
     */
    public String toString(IPPacket ev){
        buf = new StringBuffer(1024);
        printHeaderInfo(ev);
        printData(ev);
        return new String(buf);
    }
    
    /**
     * Prints the header part of the given Packet object.
     * @param ev the packet whose header shall be printed.
     * @return a String describing the header of the packet.
     */
    public String headerInfo(IPPacket ev){
        buf = new StringBuffer(1024);
        printHeaderInfo(ev);
        return new String(buf);
    }
    
    /**
     * Prints the data part of the given Packet object.
     * @param ev the packet whose data shall be printed.
     * @return a String describing the data of the packet.
     */
    public String data(IPPacket ev){
        buf = new StringBuffer(1024);
        printData(ev);
        return new String(buf);
    }
    
    /**
     * Prints the content  of the given byte array.
     * @param b the bytes which shall be printed.
     * @return a String containing the contents of the buffer.
     */
    public String data(byte[] b){
        buf = new StringBuffer(1024);
        printData(b, 6);
        return new String(buf);
    }
    
    /**
     * Appends a string describing the date of packet creation to the buffer.
     * @param ev the packet whose date is to be printed.
     */
    protected void printExactDate(IPPacket ev){
        buf.append(new Date(ev.timeStamp / 1000));
        buf.append(' ');
        buf.append( (ev.timeStamp % 1000000L) );
        buf.append(" mc.s.");
    }
    
    /**
     * Appends header information for this Packet to the given buffer. The 
     * following information is added: 
     * - date
     * - sender
     * - receiver
     * - protocol
     * - packet's length
     * The source and destination address are translated by AddressCalculator
     * prior to printing.
     * @param  ev the packet whose header information shall be added to 
     * the buffer
     */
    protected void printHeaderInfo(IPPacket ev){
        buf.append('\n');
        printExactDate(ev);
        buf.append(" Packet ");
        buf.append("\n\t");
        buf.append(" from: ");
        buf.append(AddressCalculator.toString( ev.source()));
        buf.append(" to: ");
        buf.append(AddressCalculator.toString( ev.destination()));
        buf.append("\n\t");
        buf.append(" proto: ");
        buf.append(ev.proto());
        buf.append(" len: ");
        buf.append(ev.len());
        buf.append('\n');
    }
    
    /**
     * Appends the whole packet content in hexadecimal format to the 
     * buffer.
     * Call toString() for a more src- and dst-aware printout.
     * @see toString()
     * @param ev packet to print info from
     */
    protected void printData(IPPacket ev ){
        printData(ev.bytes, 0);
    }
   
    /**
     * Appends the whole data in hexadecimal format to the 
     * buffer, eight groups of two bytes per line.
     * @param d data to be printed
     * @param indent number of groups the first line is indented by
     */
    protected void printData(byte[] d, int indent){
        int linePos = indent;
        // Additional horizontal space for indentation
        buf.append("\t\t ");
        for (int i = 0; i < linePos; i++)
            buf.append("     ");
        for (int i = 0; i < d.length; i += 2){
            if ( linePos == 8 ){
                buf.append("\n\t\t ");
                linePos = 0;
            }
            printTwoBytes(d, i);
            // One more line position added
            linePos++;
        }
    }
    
    /**
     * Prints a blank followed by the two bytes from the given byte array
     * starting at &lt;start&gt; to the internal buffer. If the second byte
     * lies beyond the end of the array, only the first byte is printed.
     * @param d the array which stores the bytes, each being expressed as an 
     * hexadecimal value (00 -- ff).
     * @param start Which byte shall be the first byte to be printed?
     */
    protected void printTwoBytes(byte[] d, int start){
        buf.append(' ');
        printByte(d[start]);
        start++;
        if (d.length > start)
            printByte(d[start]);
    }
    
    /**
     * Prints the given byte into the internal buffer as two hexadecimal
     * digits (00 -- ff), one for each 4 bits.
     * @param d the byte to be printed to the internal buffer of PacketPrinter.
     */
    protected void printByte(byte d){
        int intValue = d;
        if (d < 0)
            intValue = 256 + d;
        // Low 4 bits
        int lowBits = intValue & 15;
        // High 4 bits first
        buf.append(hexChar(intValue >> 4));
        buf.append(hexChar(lowBits)); 
    }
    
    /**
     * Returns the corresponding Char of a number in the hexadecimal system.
     * PRE: 0<=num<=15 
     * @param num the number whose hex value is requested
     * @return '1' for 1, '2' for 2 ... and 'b' for 11; '\0' if num is out of
     * range.
     */
    protected char hexChar(int num){
        if ((num < 0) || (num > 15)){
            System.err.println("No hex value: " + num);
            return '\0';
        }
        if (num > 9)
            return (char)('a' + (num - 10));
        return (char)('0'+ num);
    }
}
