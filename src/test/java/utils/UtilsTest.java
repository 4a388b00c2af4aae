/*
 * Exercises the utils helpers: address conversion between dotted text, ints, int arrays and byte
 * runs, the MD5 digest checked against the platform's MessageDigest, script execution with heavy
 * output, the bounded ObjectQueue, and the two packet printers. Each test builds its own input and
 * shares no state.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import filter.Range;

import java.time.Duration;

import node.IPPacket;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void addressesConvertBothWays() {
        int ip = AddressCalculator.parseIPaddress("200.1.2.3");
        assertEquals("200.1.2.3", AddressCalculator.toString(ip));
        assertArrayEquals(new int[] { 200, 1, 2, 3 }, AddressCalculator.toArray(ip));
        // -1 has all 32 bits set, so each octet comes out as 255 and not as a negative value.
        assertArrayEquals(new int[] { 255, 255, 255, 255 }, AddressCalculator.toArray(-1));
        assertEquals(16909060, AddressCalculator.parseIPaddress("1.2.3.4"));
        // A string with only three octets yields 0 rather than an exception.
        assertEquals(0, AddressCalculator.parseIPaddress("1.2.3"));
        byte[] b = { 1, 2, 3, (byte) 0xff };
        // toInt takes the first byte as most significant and toBigEndInt takes it as least
        // significant, so the same four bytes give 0x010203ff and 0xff030201.
        assertEquals(0x010203ff, AddressCalculator.toInt(b, 0, 4));
        assertEquals(0xff030201, AddressCalculator.toBigEndInt(b, 0, 4));
        Range r = AddressCalculator.parseRange("130.92");
        assertEquals("130.92.0.0", AddressCalculator.toString(r.low()));
        assertEquals("130.92.255.255", AddressCalculator.toString(r.up()));
        assertEquals("130.92", AddressCalculator.toDotString(r));
    }

    @Test
    void md5GivesTheKnownDigests() throws Exception {
        // The digest of the 150 bytes starting at offset 10 must match MessageDigest over the same
        // slice, which is indices 10 to 159.
        MD5.main(new String[0]);
        byte[] data = new byte[200];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        assertEquals(MD5.toString(MD5.hash(data, 10, 150)), MD5.toString(
            java.security.MessageDigest.getInstance("MD5").digest(
                java.util.Arrays.copyOfRange(data, 10, 160))));
    }

    @Test
    void aScriptThatWritesMuchIsWaitedFor() {
        // A million bytes on both stdout and stderr would stall the child if either stream went
        // unread, so finishing within 30 seconds with exit code 0 shows both streams are drained
        // during the wait.
        assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(30), () ->
            SkriptExec.executeScript(new String[] { "/bin/sh", "-c",
                "head -c 1000000 /dev/zero; head -c 1000000 /dev/zero >&2" }, true)));
    }

    @Test
    void theQueueKeepsItsOrderAndBlocksWhileEmpty() throws Exception {
        // With capacity 3, taking a and then putting c and d leaves b, c and d queued, and the
        // gets return them in the order they were put.
        ObjectQueue q = new ObjectQueue(3);
        q.put("a");
        q.put("b");
        assertEquals("a", q.get());
        q.put("c");
        q.put("d");
        assertEquals(3, q.used());
        assertEquals("b", q.get());
        assertEquals("c", q.get());
        assertEquals("d", q.get());
        // The queue is empty at this point, so get has to wait for the other thread's put.
        new Thread(() -> q.put("e")).start();
        assertEquals("e", q.get());
        assertEquals(0, q.used());
    }

    @Test
    void packetsArePrintedInHexAndAsCharacters() {
        byte[] b = new byte[24];
        b[0] = 0x45; b[3] = 24; b[9] = 17; b[12] = 127; b[15] = 1; b[16] = 127; b[19] = 2;
        b[20] = 'h'; b[21] = 'i'; b[22] = (byte) 0xff; b[23] = 0x0a;
        // The timestamp is in microseconds: the date comes from the milliseconds 1700000000123,
        // and the printed 123456 is the value modulo one million.
        IPPacket p = new IPPacket(b, 1700000000123456L);
        String s = new PacketPrinter().toString(p);
        assertEquals("\n" + new java.util.Date(1700000000123L) + " 123456 mc.s. Packet \n"
                     + "\t from: 127.0.0.1 to: 127.0.0.2\n\t proto: 17 len: 24\n"
                     + "\t\t  4500 0018 0000 0000 0011 0000 7f00 0001\n"
                     + "\t\t  7f00 0002 6869 ff0a", s);
        // Printable data bytes appear as themselves after a tab, while 0xff and the newline byte
        // each become an underscore.
        assertEquals("\thi__", new PacketCharacterPrinter().data(p));
    }
}
