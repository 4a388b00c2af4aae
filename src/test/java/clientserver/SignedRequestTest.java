package clientserver;

import static node.SampleNetwork.agent;
import static node.SampleNetwork.answers;
import static node.SampleNetwork.assertNack;
import static node.SampleNetwork.client;
import static node.SampleNetwork.clientInBackground;
import static node.SampleNetwork.sendUntilDone;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import filter.FilterEntryParser;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Vector;
import java.util.concurrent.Future;

import node.SampleNetwork;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The keys are made in the GnuPG home that the build names (GNUPGHOME).
 */
class SignedRequestTest {

    static final String[] HOME_FILTER = { "127.0.0.2", "127.0.0.2", "9000", "17", "*", "1" };

    static byte[] gpg(byte[] input, String... args) throws Exception {
        String[] command = new String[args.length + 4];
        System.arraycopy(new String[] { "gpg", "--batch", "--pinentry-mode", "loopback" }, 0,
                         command, 0, 4);
        System.arraycopy(args, 0, command, 4, args.length);
        Process p = new ProcessBuilder(command)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        OutputStream in = p.getOutputStream();
        in.write(input);
        in.close();
        byte[] output = p.getInputStream().readAllBytes();
        p.waitFor();
        return output;
    }

    @BeforeAll
    static void keys() throws Exception {
        SampleNetwork.start();
        File home = new File(System.getenv("GNUPGHOME"));
        home.mkdirs();
        Files.setPosixFilePermissions(home.toPath(), PosixFilePermissions.fromString("rwx------"));
        String[][] keys = { { "node1", "node1-passphrase" }, { "user1", "user1-pass" },
                            { "user2", "user2-pass" } };
        for (String[] k : keys) {
            if (gpg(new byte[0], "--list-secret-keys", "=" + k[0]).length == 0) {
                gpg(new byte[0], "--passphrase", k[1], "--quick-gen-key", k[0],
                    "future-default", "default", "never");
            }
        }
    }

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

    static Vector send(ProtocolObject po) {
        PureClient c = new PureClient("localhost", 1998);
        c.openConnection("node1");
        assertTrue(c.posr.transit(po));
        return c.receiveAnswers("");
    }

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
        assertTrue(c.posr.send(new ProtocolObject("user1", (byte) 1, (byte) 1,
                                                  new Query(Query.POLICY)), "user1-pass"));
        ProtocolObject reply = c.posr.readFromSocket();
        assertEquals(1, reply.encoding);
        assertFalse(new String(reply.message.bytes, "ISO-8859-1").contains("Source: "));
        DecodingResult dr = c.posr.decode(reply, "user1-pass");
        assertTrue(dr.authenticated());
        assertEquals("node1", dr.signingParty());
        Object policy = Message.readObjectFrom(dr.protocolObject());
        assertTrue(policy.toString().contains("Source: 127.0.0.2"));
        c.closeConnection();
    }

    @Test
    void aSignatureThatIsNotTheOwnersGoodOneIsRefused() throws Exception {
        // signed by user2 in the name of user1
        ProtocolObject po = new ProtocolObject("user2", (byte) 2, (byte) 3, request());
        assertTrue(new ProtocolObjectSenderReceiver(null, "node1").encode(po, "user2-pass"));
        po.senderID = "user1";
        assertNack("not signed with a good signature of user1", send(po));

        // signed by user1, then changed
        po = new ProtocolObject("user1", (byte) 2, (byte) 3, request());
        byte[] signed = gpg(po.message.bytes, "--passphrase", "user1-pass", "--local-user",
                            "user1", "--compress-algo", "none", "--sign");
        String s = new String(signed, "ISO-8859-1");
        signed[s.indexOf("TAMPERME")] = 'X';
        po.message.bytes = signed;
        assertNack("not signed with a good signature of user1", send(po));
    }
}
