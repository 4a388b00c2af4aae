/*
 * Tests PGP handling on node1's client port. A signed user gets its customer policy, and its
 * home-net filter is accepted only with a signature. An encrypted query gets an encrypted reply
 * that node1 has signed. The encoder works under a folder path with a space. A request signed by
 * another user, or changed after signing, is refused with a Nacknowledgement. The helpers build a
 * raw ExecutionRequest and send a ProtocolObject without the example client.
 */
package clientserver;

import static node.SampleNetwork.agent;
import static node.SampleNetwork.answers;
import static node.SampleNetwork.assertNack;
import static node.SampleNetwork.client;
import static node.SampleNetwork.clientInBackground;
import static node.SampleNetwork.gpg;
import static node.SampleNetwork.sendUntilDone;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import filter.FilterEntryParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Future;

import node.SampleNetwork;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import utils.OneTimeInputStream;
import utils.PGPEncoder263i;

class SignedRequestTest {

    static final String[] HOME_FILTER = { "127.0.0.2", "127.0.0.2", "9000", "17", "*", "1" };

    @BeforeAll
    static void start() throws Exception {
        SampleNetwork.start();
    }

    /**
     * Builds a request for ExampleAgent from its compiled class bytes with one init value, whose
     * text the tamper case finds in the signed bytes; the filter equals HOME_FILTER, with -1
     * standing for any length.
     */
    static ExecutionRequest request() throws Exception {
        Vector names = new Vector();
        names.addElement("ExampleAgent");
        Vector classes = new Vector();
        classes.addElement(new ByteArray(Files.readAllBytes(new File(agent("ExampleAgent")).toPath())));
        Vector initValues = new Vector();
        initValues.addElement("TAMPERME");
        FilterEntryParser p = new FilterEntryParser();
        return new ExecutionRequest(1, names, classes, initValues, new filter.Filter(
            p.parseAddressRanges("127.0.0.2"), p.parseAddressRanges("127.0.0.2"),
            p.simplifiedParsing("9000"), p.simplifiedParsing("17"), -1, 1));
    }

    /**
     * Opens a connection to node1 on localhost, asserts the object was written, and returns every
     * answer the node sends back.
     */
    static Vector send(ProtocolObject po) {
        PureClient c = new PureClient("localhost", 1998);
        c.openConnection("node1");
        assertTrue(c.posr.transit(po));
        return c.receiveAnswers("");
    }

    /**
     * Concatenates options, then the extra words, then HOME_FILTER; six signing options plus agent
     * and its path give 6 + 2 + 6 = 14 entries.
     */
    static String[] args(String[] options, String... more) {
        String[] all = new String[options.length + more.length + HOME_FILTER.length];
        System.arraycopy(options, 0, all, 0, options.length);
        System.arraycopy(more, 0, all, options.length, more.length);
        System.arraycopy(HOME_FILTER, 0, all, options.length + more.length, HOME_FILTER.length);
        return all;
    }

    @Test
    void aSignedDirectUserGetsTheCustomerPolicy() throws Exception {
        String[] signed = { "-id", "user1", "-enc", "2", "-pass", "user1-pass" };
        QueryResult policy = (QueryResult) client(signed[0], signed[1], signed[2], signed[3],
            signed[4], signed[5], "query", "POLICY").firstElement();
        assertTrue(policy.getResult().contains("Source: 127.0.0.2 \nDestination: 127.0.0.2 \n"));

        // The same user and filter without the signing options is refused, so acceptance of the
        // home-net filter depends on the signature.
        assertNack("Requested filter is not acceptable.",
                   client(args(new String[] { "-id", "user1" }, "agent", agent("ExampleAgent"))));
        Future<Vector> f = clientInBackground(args(signed, "agent", agent("ExampleAgent")));
        sendUntilDone("127.0.0.2", "127.0.0.2", 9000, f);
        Vector answers = answers(f);
        assertTrue(answers.firstElement() instanceof Acknowledgement);
        assertTrue(answers.toString().contains("Packet 1 from 127.0.0.2 to 127.0.0.2"));
    }

    @Test
    void anEncryptedRequestGetsAnEncryptedAndSignedAnswer() throws Exception {
        PureClient c = new PureClient("localhost", 1998);
        c.openConnection("node1");
        // Sent encoded with user1's passphrase; the reply is expected with encoding 1.
        assertTrue(c.posr.send(new ProtocolObject("user1", (byte) 1, (byte) 1,
                                                  new Query(Query.POLICY)), "user1-pass"));
        ProtocolObject reply = c.posr.readFromSocket();
        assertEquals(1, reply.encoding);
        // The policy text must not be readable in the raw reply bytes, showing the reply is
        // encrypted.
        assertFalse(new String(reply.message.bytes, "ISO-8859-1").contains("Source: "));
        // Decoding with the user's passphrase must yield an authenticated result whose signer is
        // node1.
        DecodingResult dr = c.posr.decode(reply, "user1-pass");
        assertTrue(dr.authenticated());
        assertEquals("node1", dr.signingParty());
        Object policy = Message.readObjectFrom(dr.protocolObject());
        assertTrue(policy.toString().contains("Source: 127.0.0.2"));
        c.closeConnection();
    }

    @Test
    void theEncoderWorksWithoutAClientNameInAFolderWithASpace() throws Exception {
        new File("target/pgp tmp").mkdirs();
        PGPEncoder263i pgp = new PGPEncoder263i("target/pgp tmp/");
        OneTimeInputStream signed = pgp.sign(new ByteArrayInputStream("hello".getBytes()),
                                             "user1", "user1-pass");
        OneTimeInputStream clear = pgp.decode(signed, "");
        // authenticate and getSigningParty read from the same decoded stream, and its content is
        // still readable after them.
        assertTrue(pgp.authenticate(clear));
        assertEquals("user1", pgp.getSigningParty(clear));
        assertEquals("hello", new String(clear.readAllBytes()));
        clear.close();
        // a folder that is not there fails the operation alone
        assertNull(new PGPEncoder263i("target/no folder/").sign(
            new ByteArrayInputStream("hello".getBytes()), "user1", "user1-pass"));
    }

    @Test
    void aSignatureThatIsNotTheOwnersGoodOneIsRefused() throws Exception {
        // signed by user2 in the name of user1
        ProtocolObject po = new ProtocolObject("user2", (byte) 2, (byte) 3, request());
        // Encoding with user2's passphrase signs as user2; changing senderID afterwards makes
        // node1 check the signature against user1.
        assertTrue(new ProtocolObjectSenderReceiver(null, "node1").encode(po, "user2-pass"));
        po.senderID = "user1";
        assertNack("not signed with a good signature of user1", send(po));

        // signed by user1, then changed
        po = new ProtocolObject("user1", (byte) 2, (byte) 3, request());
        // gpg signs without compression, so the init value stays readable in the signed bytes and
        // can be located as text.
        byte[] signed = gpg(po.message.bytes, "--passphrase", "user1-pass", "--local-user",
                            "user1", "--compress-algo", "none", "--sign");
        String s = new String(signed, "ISO-8859-1");
        // Overwriting the first byte of the init value leaves the signature no longer valid for
        // the content.
        signed[s.indexOf("TAMPERME")] = 'X';
        po.message.bytes = signed;
        assertNack("not signed with a good signature of user1", send(po));
    }
}
