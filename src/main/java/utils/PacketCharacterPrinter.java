package utils;

import node.IPPacket;

/**
 * Prints the payload of a packet as characters, replacing unprintable
 * bytes. The first headerLen bytes are omitted.
 */
public class PacketCharacterPrinter extends PacketPrinter{
    /**
     * If you want to also print a few or more of the original headers, then 
     * adjust this number. This number of bytes is skipped at the start of
     * the packet bytes.
     */
    protected int headerLen = 20;
    /**
     * Characters to print per line.
     */
    protected int cols = 40;
    /**
     * Special character printed instead of a byte which is not in the
     * printable ASCII range.
     */
    protected char unprintable = '_';
    
    /**
     * Prints the content (not header info) of the given packet as
     * characters, cols characters per line.
     * Call toString() for a source and a destination aware printout.
     * @param packet the packet whose payload is printed.
     */
    protected void printData(IPPacket packet){
        buf.append("\t");
        int linePos = 0;
        for (int i = headerLen; i < packet.bytes.length; i++){
            // Start a new line after cols characters
            if ( linePos == cols){
                buf.append("\n\t");
                linePos = 0;
            }
            printByte(packet.bytes(i));
            linePos++;
        }
    }
    
    /**
     * Prints the given byte as a character (assuming 1byte = 1char).
     * @param t the byte to be printed.
     */
    protected void printByte(byte t){
        char c = 0;
        if ((t >= ' ') && (t < 127))
            c = (char)t;
        else
            c = unprintable;
        buf.append(c);
    }       

}
