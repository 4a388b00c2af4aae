/*
 * End-to-end tests of agents on node1. An ExampleAgent on three captured datagrams returns numeric
 * results, a summary and a final stop Result. Requests outside the policy, with a bad class file,
 * reusing a running agent's id or beyond the free places get a Nacknowledgement. A refused service
 * leaves the agent running, and a security violation stops it with a final Result naming the
 * exception.
 */
package node;

import static node.SampleNetwork.agent;
import static node.SampleNetwork.answers;
import static node.SampleNetwork.assertNack;
import static node.SampleNetwork.client;
import static node.SampleNetwork.clientInBackground;
import static node.SampleNetwork.node1;
import static node.SampleNetwork.sendUntilDone;
import static node.SampleNetwork.waitForAgents;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import clientserver.Acknowledgement;
import clientserver.NumericResults;
import clientserver.Result;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AgentTest {

    @BeforeAll
    static void start() throws Exception {
        SampleNetwork.start();
    }

    /**
     * Counts the answers that are instances of c, subclasses included.
     */
    static int count(Vector answers, Class c) {
        int n = 0;
        for (Object o : answers) if (c.isInstance(o)) n++;
        return n;
    }

    @Test
    void anAgentRunsOnCapturedPacketsAndItsOwnerGetsItsResults() throws Exception {
        // the second agent gets the receive port that the first one freed
        for (int round = 0; round < 2; round++) {
            Future<Vector> f = clientInBackground("-id", "owner", "agent", agent("ExampleAgent"),
                                                  "*", "*", "500", "17", "*", "3");
            sendUntilDone("127.0.0.1", "127.0.0.1", 500, f);
            Vector answers = answers(f);
            assertTrue(answers.firstElement() instanceof Acknowledgement, answers.toString());
            assertTrue(answers.toString().contains("Packet 3 from 127.0.0.1 to 127.0.0.1 protocol 17"));
            // One NumericResults per captured packet, as the filter asks for 3.
            assertEquals(3, count(answers, NumericResults.class));
            Result last = (Result) answers.lastElement();
            assertTrue(last.isLast());
            // The prefix is the one ServiceChannelV1 puts before the stopping service's text.
            assertEquals("Agent stopped: Normalstopp", last.toString());
            // "Saw 3 packets." comes before the last Result
            assertEquals("Saw 3 packets.", answers.elementAt(answers.size() - 2).toString());
            waitForAgents(node1, 0);
        }
    }

    @Test
    void requestsBeyondThePolicyOrThePlacesAreRefused() throws Exception {
        // Port 80 and protocol 6 lie outside this client's policy.
        assertNack("Requested filter is not acceptable.",
                   client("agent", agent("ExampleAgent"), "*", "*", "80", "6", "*", "3"));
        File bogus = new File(SampleNetwork.classes, "Bogus.class");
        Files.write(bogus.toPath(), "not a class".getBytes());
        // Bytes that are not a class are refused, with ClassFormatError named in the reason.
        assertNack("ClassFormatError",
                   client("agent", bogus.getPath(), "*", "*", "500", "17", "*", "1"));
        // A class name never given to this loader throws ClassNotFoundException.
        assertThrows(ClassNotFoundException.class,
                     () -> new AgentClassLoader("owner").loadClass("NoSuchAgent"));

        Future<Vector> asking = clientInBackground("-id", "owner", "-aid", "5", "agent",
            agent("AskingAgent"), "*", "*", "500", "17", "*", "1");
        waitForAgents(node1, 1);
        // The same owner with agent id 5 counts as the running AskingAgent; ids 6 and 7 do not.
        assertNack("The same agent is already running!", client("-id", "owner", "-aid", "5",
            "agent", agent("ExampleAgent"), "*", "*", "500", "17", "*", "1"));
        Future<Vector> other = clientInBackground("-id", "owner", "-aid", "6", "agent",
            agent("ExampleAgent"), "*", "*", "500", "17", "*", "1");
        waitForAgents(node1, 2);
        // node1 has two places, and with two agents running, a third is refused.
        assertNack("Not enough agent places free.", client("-id", "owner", "-aid", "7",
            "agent", agent("ExampleAgent"), "*", "*", "500", "17", "*", "1"));
        // Both agents accept port 500 traffic, so one stream of datagrams serves both until both
        // clients have their answers.
        sendUntilDone("127.0.0.1", "127.0.0.1", 500, asking, other);

        // the refused service gets a Result, and the agent goes on
        Vector answers = answers(asking);
        // The refusal follows the first answer, which is not checked here, and the agent's own
        // text comes right after it.
        Result refusal = (Result) answers.elementAt(1);
        assertEquals("Service 7 is not in this agent's policy.", refusal.toString());
        assertFalse(refusal.isLast());
        assertEquals("Still running after the refusal.", answers.elementAt(2).toString());
        assertTrue(((Result) answers.lastElement()).isLast());
        assertTrue(((Result) answers(other).lastElement()).isLast());
    }

    @Test
    void anAgentThatViolatesSecurityIsStoppedAndItsOwnerTold() throws Exception {
        Future<Vector> f = clientInBackground("-id", "owner", "-aid", "8", "agent",
            agent("ViolatingAgent"), "*", "*", "500", "17", "*", "3");
        sendUntilDone("127.0.0.1", "127.0.0.1", 500, f);
        Vector answers = answers(f);
        // Exactly two answers, the last of them the stop Result that ServiceDelivery sends on a
        // security violation.
        assertEquals(2, answers.size(), answers.toString());
        Result last = (Result) answers.lastElement();
        assertTrue(last.isLast());
        assertEquals("Agent stopped for a security violation: java.lang.SecurityException: no access",
                     last.toString());
        waitForAgents(node1, 0);
    }
}
