/*
 * Checks where an execution request runs when it names a forwarding destination. A destination
 * beyond node1 makes the agent run on node1 with hop count 1 and also on node2 with hop count 2. A
 * destination among node1's own users, or a request with no forwarding information, runs on node1
 * alone. Each case feeds loopback UDP datagrams on port 500 until the client has its answers, then
 * waits for the places to free.
 */
package clientserver;

import static node.SampleNetwork.agent;
import static node.SampleNetwork.answers;
import static node.SampleNetwork.clientInBackground;
import static node.SampleNetwork.node1;
import static node.SampleNetwork.node2;
import static node.SampleNetwork.sendUntilDone;
import static node.SampleNetwork.waitForAgents;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import filter.All;
import filter.Filter;
import filter.ListOfRanges;

import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import node.SampleNetwork;

import org.junit.jupiter.api.Test;

class ForwardingTest {

    static Future<Vector> traveller(String destination) {
        // The filter arguments are any source, any destination, port 500, protocol 17, any length
        // and one packet, so one matching datagram lets the client finish.
        return clientInBackground("-id", "traveller", "-dest", destination, "agent",
            agent("ExampleAgent"), "*", "*", "500", "17", "*", "1");
    }

    @Test
    void aRequestRunsOnItsNodeAndIsForwardedTowardItsDestination() throws Exception {
        SampleNetwork.start();
        Future<Vector> f = traveller("127.0.0.3");
        waitForAgents(node1, 1);
        waitForAgents(node2, 1);
        assertTrue(node1.registry().agentsState().contains("of traveller: ExampleAgent hops: 1"));
        assertTrue(node2.registry().agentsState().contains("of traveller: ExampleAgent hops: 2"));
        sendUntilDone("127.0.0.1", "127.0.0.1", 500, f);
        assertTrue(answers(f).firstElement() instanceof Acknowledgement);
        waitForAgents(node1, 0);
        waitForAgents(node2, 0);

        // nothing is forwarded toward one of the node's own users
        f = traveller("127.0.0.2");
        waitForAgents(node1, 1);
        Thread.sleep(1000);
        // Free places equal to AGENT_PLACES mean no agent started on node2; the sleep gives a
        // forwarded request time to arrive before this check.
        assertEquals(node2.AGENT_PLACES(), node2.registry().freePlaces());
        sendUntilDone("127.0.0.1", "127.0.0.1", 500, f);
        waitForAgents(node1, 0);
    }

    @Test
    void aRequestWithoutForwardingInformationRunsOnItsNode() throws Exception {
        SampleNetwork.start();
        ExecutionRequest request = SignedRequestTest.request();
        request.filter = new Filter(new All(), new All(), new ListOfRanges(500),
                                    new ListOfRanges(17), -1, 1);
        ProtocolObject po = new ProtocolObject("stayer", (byte) 0, (byte) 3, request);
        // A null forwarding field is the case under test; the filter set above matches the
        // loopback datagrams on port 500 that sendUntilDone sends.
        po.forwarding = null;
        Future<Vector> f = CompletableFuture.supplyAsync(() -> SignedRequestTest.send(po));
        sendUntilDone("127.0.0.1", "127.0.0.1", 500, f);
        assertTrue(answers(f).firstElement() instanceof Acknowledgement);
        waitForAgents(node1, 0);
    }
}
