/*
 * Unit tests of the filter classes. ListOfRanges keeps sorted, merged ranges, and its and/or leave
 * their operands unchanged. All is neutral for and, and or with All yields an All. Range renders
 * net/len notation, and FilterEntryParser reads addresses, ports and lengths. Filter intersects,
 * matches an IPPacket, and renders tcpdump arguments and gimme strings.
 */
package filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import node.IPPacket;

import org.junit.jupiter.api.Test;

class FilterTest {

    FilterEntryParser parser = new FilterEntryParser();

    /**
     * Each pair of bounds becomes a range, added in the given order; an odd count of bounds throws
     * ArrayIndexOutOfBoundsException.
     */
    static ListOfRanges lor(int... bounds) {
        ListOfRanges l = new ListOfRanges();
        for (int i = 0; i < bounds.length; i += 2) l.addRange(new Range(bounds[i], bounds[i + 1]));
        return l;
    }

    static String ranges(ListOfRanges l) {
        return l.list().toString();
    }

    /** A UDP packet from 127.0.0.1:500 to 127.0.0.2:9000. */
    static IPPacket udpPacket() {
        byte[] b = new byte[28];
        b[0] = 0x45; b[3] = 28; b[9] = 17;
        b[12] = 127; b[15] = 1; b[16] = 127; b[19] = 2;
        b[20] = 1; b[21] = (byte) 0xf4; b[22] = 0x23; b[23] = 0x28;
        return new IPPacket(b, 0);
    }

    Filter filter(String src, String dst, String port, String proto, String len, String nr) {
        return new Filter(parser.parseAddressRanges(src), parser.parseAddressRanges(dst),
                          parser.simplifiedParsing(port), parser.simplifiedParsing(proto),
                          parser.parseLength(len), parser.parseLength(nr));
    }

    @Test
    void addRangeKeepsTheListSortedAndMergesOverlaps() {
        ListOfRanges l = lor(10, 20, 1, 5, 30, 40);
        assertEquals("[1-5, 10-20, 30-40]", ranges(l));
        // 4-12 overlaps both 1-5 and 10-20, so the three merge into 1-20.
        l.addRange(new Range(4, 12));
        assertEquals("[1-20, 30-40]", ranges(l));
        l.addRange(new Range(41, 45));
        // 15-35 bridges 1-20 and 30-40 into 1-40, the adjoining 41-45 stays a separate range, and
        // the reversed Range(3, 1) leaves the list as it was.
        l.addRange(new Range(15, 35));
        l.addRange(new Range(3, 1));
        assertEquals("[1-40, 41-45]", ranges(l));
    }

    @Test
    void andIntersectsAndOrJoinsWithoutChangingTheOperands() {
        ListOfRanges a = lor(1, 5, 8, 10);
        // Intersection keeps the overlapping parts, 1-5 and 8-10 against 4-9 giving 4-5 and 8-9,
        // whichever operand comes first.
        assertEquals("[4-5, 8-9]", ranges(a.and(lor(4, 9))));
        assertEquals("[4-5, 8-9]", ranges(lor(4, 9).and(a)));
        assertTrue(a.and(new ListOfRanges()).isEmpty());
        assertEquals("[1-10, 20-30]", ranges(a.or(lor(4, 9, 20, 30))));
        assertEquals("[1-5, 8-10]", ranges(a));
        // and with All returns the very same other operand, and or with All gives an All.
        assertSame(a, new All().and(a));
        assertTrue(a.or(new All()) instanceof All);
    }

    @Test
    void rangesInNetNotation() {
        assertEquals("59.154.202.0/29", new Range(1000000000, 1000000007).toNetNotation());
        assertEquals("10.1.0.0/16", utils.AddressCalculator.parseRange("10.1").toNetNotation());
        assertEquals("0.0.0.3/32", new Range(3).toNetNotation());
        // 3-4 is not an aligned block, so the method returns this message rather than throwing.
        assertEquals("This range cannot be converted to net/len notation.",
                     new Range(3, 4).toNetNotation());
        // The test fails if these conversions take longer than ten seconds; the short overload
        // takes an address and a prefix length, and -1 masked to /1 gives 128.0.0.0.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertEquals("0.0.0.0/1", new Range(0, (short) 1).toNetNotation());
            assertEquals("128.0.0.0/1", new Range(-1, (short) 1).toNetNotation());
        });
    }

    @Test
    void theParserReadsAddressesPortsAndLengths() {
        assertTrue(parser.parseAddressRanges("*") instanceof All);
        ListOfRanges addrs = parser.parseAddressRanges("130.94.65.15 10.1\t130.92");
        // Ranges print in signed 32-bit order, so addresses from 128 upward, being negative, come
        // before 10.1.
        assertEquals("130.92 130.94.65.15 10.1 ", parser.printAddressRanges(addrs));
        // Negative and non-numeric entries are dropped and the rest sorted, so 500 -3 x 17 gives
        // 17 500.
        assertEquals("17 500 ", parser.printSimplifiedRanges(parser.simplifiedParsing("500 -3 x 17")));
        assertTrue(parser.simplifiedParsing("").isEmpty());
        // An asterisk parses to -1, meaning any; text that is not a number gives 0.
        assertEquals(-1, parser.parseLength("*").getNr());
        assertEquals(48, parser.parseLength("48").getNr());
        assertEquals(0, parser.parseLength("many").getNr());
    }

    @Test
    void filtersIntersectAndBecomeEmpty() {
        // -1 for both the length and the packet count means any.
        Filter policy = new Filter(new All(), new All(), new ListOfRanges(500),
                                   new ListOfRanges(17), -1, -1);
        // The intersection takes the request's limits, 48 bytes and 3 packets, since the policy
        // sets none.
        Filter f = policy.and(filter("*", "10.1", "*", "17", "48", "3"));
        assertFalse(f.isEmpty());
        assertEquals(3, f.packets().getNr());
        assertEquals(48, f.getIPLen().getNr());
        // Port 80 and protocol 6 share nothing with the policy's 500 and 17, so the result is
        // empty; the next filter shares both and is not.
        assertTrue(policy.and(filter("*", "*", "80", "6", "*", "3")).isEmpty());
        assertFalse(policy.and(filter("*", "*", "9000 500", "17 6", "*", "3")).isEmpty());
        assertTrue(filter("*", "10.1", "500", "17", "*", "3")
                   .equals(filter("*", "10.1", "500", "17", "*", "3")));
        assertFalse(filter("*", "10.1", "500", "17", "*", "3")
                    .equals(filter("*", "10.2", "500", "17", "*", "3")));
        // A packet count of 0 makes a filter empty, while a length of 70000, above any IP length,
        // is read as any.
        assertTrue(filter("*", "*", "*", "*", "*", "0").isEmpty());
        assertFalse(filter("*", "*", "*", "*", "70000", "*").isEmpty());
        assertTrue(filter("*", "*", "*", "*", "70000", "*").getIPLen().meansAny());
    }

    @Test
    void packetsMatchOnAddressesProtocolAndEitherPort() {
        IPPacket p = udpPacket();
        // Port 9000 is the packet's destination port and 500 its source port, so a port matches on
        // either side.
        assertTrue(filter("127.0.0.1", "127.0.0.2", "9000", "17", "*", "*").match(p));
        assertTrue(filter("*", "*", "500", "*", "*", "*").match(p));
        assertFalse(filter("*", "*", "501", "*", "*", "*").match(p));
        assertFalse(filter("*", "*", "*", "6", "*", "*").match(p));
        assertFalse(filter("127.0.0.2", "*", "*", "*", "*", "*").match(p));
        assertFalse(filter("*", "127.0.0.3", "*", "*", "*", "*").match(p));
    }

    @Test
    void filtersBecomeCaptureArgumentsAndGimmeStrings() {
        Filter f = filter("*", "10.1", "500", "17", "48", "3");
        // Length 48 becomes snap length 82 (48 plus 34), while any length gives 8120, as the next
        // case shows.
        assertEquals(" -c 3 -s 82 ip and ((ip[9]==17)) and ((port 500)) and ((dst net 10.1.0.0/16))",
                     f.toTcpDumpArgs());
        assertEquals(" -s 8120 ip and ((src host 127.0.0.2))",
                     filter("127.0.0.2", "*", "*", "*", "*", "*").toTcpDumpArgs());
        // The gimme string names only the restricted fields and leaves out the port, so the filter
        // that allows everything yields bare gimme.
        assertEquals("gimme -number 3 -dst 10.1.0.0/16 -proto 17 -datalen 48\n",
                     new VRFilterStringGenerator().filterString(f));
        assertEquals("gimme\n", new VRFilterStringGenerator()
                     .filterString(filter("*", "*", "*", "*", "*", "*")));
    }
}
