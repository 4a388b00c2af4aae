/*
 * Tests how the nodes of the sample network exchange routes. Each test starts the network and
 * reads a node's routing table through the two helpers: route parses a dotted address and looks it
 * up, and assertRoute also checks the next hop and hop count of the record found. The first test
 * waits until both nodes have learned each other's user. The second test writes an update naming
 * node2 as its sender straight to a local port, then checks that node1's table did not take it.
 */
package topology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static node.SampleNetwork.eventually;

import clientserver.ProtocolObject;
import clientserver.RoutingUpdate;

import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Vector;

import node.SampleNetwork;

import org.junit.jupiter.api.Test;

import utils.AddressCalculator;

class RoutingTableTest {

    /**
     * Returns null when the table holds no record for the address, which the last check of the
     * first test relies on.
     */
    static RouteRecord route(RoutingTable table, String ip) {
        return table.routingFor(AddressCalculator.parseIPaddress(ip));
    }

    static void assertRoute(RoutingTable table, String ip, String nextHop, int hops) {
        RouteRecord r = route(table, ip);
        assertEquals(nextHop, r.nextHop);
        assertEquals(hops, r.hopCount);
    }

    @Test
    void twoNodesExchangeTheRoutesToTheirUsers() throws Exception {
        SampleNetwork.start();
        RoutingTable t1 = SampleNetwork.node1.routingTable();
        RoutingTable t2 = SampleNetwork.node2.routingTable();
        // Routes arrive in the background, so this polls until each node has a route to the other
        // node's user before anything is asserted.
        eventually(() -> route(t1, "127.0.0.3") != null && route(t2, "127.0.0.2") != null,
                   "routes exchanged");
        // A user attached directly to a node has that node as next hop with zero hops; a user
        // behind the neighbor has the neighbor as next hop with one hop.
        assertRoute(t1, "127.0.0.2", "node1", 0);
        assertRoute(t1, "127.0.0.3", "node2", 1);
        assertRoute(t2, "127.0.0.3", "node2", 0);
        assertRoute(t2, "127.0.0.2", "node1", 1);
        assertNull(route(t1, "127.0.0.9"));
    }

    @Test
    void anUpdateThatItsSenderDidNotSignIsIgnored() throws Exception {
        SampleNetwork.start();
        Vector forged = new Vector();
        forged.addElement(new RouteRecord(AddressCalculator.parseIPaddress("127.0.0.8"), "node2"));
        // A raw connection carries one serialized ProtocolObject, so the update claims node2 as
        // its sender without ever coming from node2.
        Socket s = new Socket("localhost", 1999);
        new ObjectOutputStream(s.getOutputStream()).writeObject(
            new ProtocolObject("node2", (byte) 0, (byte) 8, new RoutingUpdate(forged)));
        // the node closes the connection once it has handled the update
        assertEquals(-1, s.getInputStream().read());
        s.close();
        // The forged route must be absent while the route learned earlier remains, which shows the
        // update was dropped rather than the table being cleared.
        assertNull(route(SampleNetwork.node1.routingTable(), "127.0.0.8"));
        assertNotNull(route(SampleNetwork.node1.routingTable(), "127.0.0.2"));
    }
}
