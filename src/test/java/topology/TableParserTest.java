/*
 * Checks that node and neighbor tables survive a read and a write through TableParser, which is
 * paired with a record parser for each kind of table. The first test reads the sample configs and
 * writes them to temp files. It compares the node file byte for byte with its source, then loads
 * both copies into lookup tables and queries them. The second test feeds in a hand-written node
 * file that has a short line and a blank field.
 */
package topology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class TableParserTest {

    @Test
    void tablesWrittenToDiskReadTheSame() throws Exception {
        // The written copies go to temp files, so the sample files are never overwritten; they are
        // deleted only if every assertion before the deletes passes.
        File nodes = File.createTempFile("nodes", ".config");
        File neighbors = File.createTempFile("neighbors", ".config");
        TableParser np = new TableParser(new NodeRecordParser());
        TopologyTable table = np.readTxtFromDisk("sample/nodes.global.config");
        np.writeTxtToDisk(nodes.getPath(), table);
        // Equal text means writing keeps the order, spacing and layout of every field, not just
        // the values.
        assertEquals(new String(Files.readAllBytes(new File("sample/nodes.global.config").toPath())),
                     new String(Files.readAllBytes(nodes.toPath())));

        NodeLookupTable n = new NodeLookupTable(nodes.getPath());
        NodeRecord user = n.recordOf("user1");
        assertTrue(user.isUser);
        assertEquals("127.0.0.2", utils.AddressCalculator.toString(user.ip));
        assertEquals(2999, n.recordOf("node2").routingPort);

        TableParser tp = new TableParser(new NeighborRecordParser());
        tp.writeTxtToDisk(neighbors.getPath(), tp.readTxtFromDisk("sample/neighbors.config"));
        NeighborLookupTable nt = new NeighborLookupTable(neighbors.getPath());
        // node1's neighbors mix a node and a user; neighborNodes keeps only the node entries and
        // directUsers only the user entries, going by the node table's records.
        assertEquals("[node2, user1]", nt.allNeighborsOf("node1").toString());
        assertEquals("[node2]", n.neighborNodes(nt.allNeighborsOf("node1")).neighbors.toString());
        assertEquals("[user2]", n.directUsers(nt.allNeighborsOf("node2")).neighbors.toString());
        nodes.delete();
        neighbors.delete();
    }

    @Test
    void aShortLineIsSkippedAndAnEmptyNameIsWrittenBack() throws Exception {
        File in = File.createTempFile("nodes", ".config");
        File out = File.createTempFile("nodes", ".config");
        // user3 leaves its second field blank before the address, user4 has only a name, and user5
        // is complete.
        Files.write(in.toPath(), ("user3\t:\t : 127.0.0.4 : 0 : 0 : sample : true\nuser4\n"
            + "user5\t:\t127.0.0.5 : 127.0.0.5 : 0 : 0 : sample : true\n").getBytes());
        TableParser np = new TableParser(new NodeRecordParser());
        np.writeTxtToDisk(out.getPath(), np.readTxtFromDisk(in.getPath()));
        NodeLookupTable n = new NodeLookupTable(out.getPath());
        assertEquals("127.0.0.4", utils.AddressCalculator.toString(n.recordOf("user3").ip));
        assertEquals("127.0.0.5", utils.AddressCalculator.toString(n.recordOf("user5").ip));
        // The line with too few fields is skipped on reading, so there is no record for user4,
        // while the lines before and after it still parse and write back.
        assertNull(n.recordOf("user4"));
        in.delete();
        out.delete();
    }
}
