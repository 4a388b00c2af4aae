/*
 * Runs one agent on node1 and checks each of six queries against the node's live state: free
 * places, running agents, policy, offered services, neighbors and routing. It then checks that the
 * place is freed and the agent gone once it ends.
 */
package node;

import static node.SampleNetwork.agent;
import static node.SampleNetwork.client;
import static node.SampleNetwork.clientInBackground;
import static node.SampleNetwork.node1;
import static node.SampleNetwork.sendUntilDone;
import static node.SampleNetwork.waitForAgents;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import clientserver.QueryResult;

import java.util.Vector;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class QueryTest {

    /**
     * Each query is answered with exactly one QueryResult.
     */
    static String answer(String query) throws Exception {
        Vector answers = client("-id", "asker", "query", query);
        assertEquals(1, answers.size());
        return ((QueryResult) answers.firstElement()).getResult();
    }

    @Test
    void aNodeAnswersItsSixQueriesFromItsState() throws Exception {
        SampleNetwork.start();
        Future<Vector> f = clientInBackground("-id", "asker", "-aid", "3", "agent",
            agent("ExampleAgent"), "*", "*", "500", "17", "*", "1");
        waitForAgents(node1, 1);

        // One of node1's two places is taken, so FREE reads 1 now and 2 after the agent ends.
        assertEquals("1", answer("FREE"));
        // The line follows RessourceUsage.toString, with hop count 1 for an agent started here and
        // receive port 5100.
        assertTrue(answer("AGENTS_STATE").startsWith("Agent 3 of asker: ExampleAgent hops: 1 port: 5100"));
        String policy = answer("POLICY");
        // an anonymous owner has no home nets
        assertTrue(policy.contains("Source: \nDestination: \n"), policy);
        assertTrue(policy.contains("[500-500]") && policy.contains("[50-51]"), policy);
        assertTrue(answer("NODE_SERVICES").contains("Service 2: sends the text, read as a number"));
        String neighbors = answer("NEIGHBORS");
        assertTrue(neighbors.contains("NodeRecord for: node2") && !neighbors.contains("user1"));
        // node3's address is reached through node2 in one hop.
        assertTrue(answer("ROUTING").contains("ip: 127.0.0.3 nextHop: node2 hops: 1"));

        sendUntilDone("127.0.0.1", "127.0.0.1", 500, f);
        waitForAgents(node1, 0);
        assertEquals("2", answer("FREE"));
        assertFalse(answer("AGENTS_STATE").contains("asker"));
    }
}
