package topology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static node.SampleNetwork.eventually;

import node.SampleNetwork;

import org.junit.jupiter.api.Test;

import utils.AddressCalculator;

class RoutingTableTest {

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
        eventually(() -> route(t1, "127.0.0.3") != null && route(t2, "127.0.0.2") != null,
                   "routes exchanged");
        assertRoute(t1, "127.0.0.2", "node1", 0);
        assertRoute(t1, "127.0.0.3", "node2", 1);
        assertRoute(t2, "127.0.0.3", "node2", 0);
        assertRoute(t2, "127.0.0.2", "node1", 1);
        assertNull(route(t1, "127.0.0.9"));
    }
}
