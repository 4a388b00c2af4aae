/*
 * Command-line client that reads flag/value options and then either asks a node a query (message
 * type 1) or sends it an execution request (type 3), and returns the answers it receives. An
 * execution request carries the agent's class files, a filter built from six arguments, and init
 * values. request wraps the message in a ProtocolObject with a Forwarding toward destination,
 * opens the connection to nodeID and sends it with the passphrase. If the send fails, request
 * returns an empty Vector.
 */
import clientserver.ByteArray;
import clientserver.ExecutionRequest;
import clientserver.Forwarding;
import clientserver.Message;
import clientserver.ProtocolObject;
import clientserver.PureClient;
import clientserver.Query;

import filter.Filter;
import filter.FilterEntryParser;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import utils.AddressCalculator;

/**
 * The README's example client: sends a node a query, or an agent with a
 * filter, and prints every answer.
 */
public class ExampleClient extends PureClient {

    protected String nodeID = "node1";
    protected String senderID = "guest";
    protected String passphrase = "";
    protected byte encoding = 0;
    /**
     * Packed IP address given to Forwarding; 0 keeps the request at the node contacted.
     */
    protected int destination = 0;

    public ExampleClient(String servername, int port) {
        super(servername, port);
    }

    public Vector request(byte messageType, Message m) {
        ProtocolObject po = new ProtocolObject(senderID, encoding, messageType, m);
        po.forwarding = new Forwarding(destination);
        openConnection(nodeID);
        if (!posr.send(po, passphrase)) return new Vector();
        return receiveAnswers(passphrase);
    }

    /**
     * Runs the command line and returns the answers.
     */
    public static Vector run(String[] args) throws Exception {
        int agentID = 1;
        int i = 0;
        ExampleClient client = new ExampleClient("localhost", 1998);
        // Options are read as pairs while the current word starts with '-' and a value follows; an
        // unknown flag calls usage, which exits. For example, '-port 2000 query FREE' sets the
        // port and leaves i at 2.
        for (; (i + 1 < args.length) && args[i].startsWith("-"); i += 2) {
            String value = args[i + 1];
            if (args[i].equals("-host")) client.servername = value;
            else if (args[i].equals("-port")) client.port = Integer.parseInt(value);
            else if (args[i].equals("-node")) client.nodeID = value;
            else if (args[i].equals("-id")) client.senderID = value;
            else if (args[i].equals("-pass")) client.passphrase = value;
            else if (args[i].equals("-enc")) client.encoding = Byte.parseByte(value);
            else if (args[i].equals("-dest")) client.destination = AddressCalculator.parseIPaddress(value);
            else if (args[i].equals("-aid")) agentID = Integer.parseInt(value);
            else usage();
        }
        // The query name is looked up by reflection as a static int field of Query, so 'FREE'
        // yields Query.FREE; an unknown name throws NoSuchFieldException out of run.
        if ((i + 1 < args.length) && args[i].equals("query")) {
            // message type 1: query
            return client.request((byte) 1, new Query(Query.class.getField(args[i + 1]).getInt(null)));
        }
        if ((i >= args.length) || !args[i].equals("agent")) usage();
        Vector names = new Vector();
        Vector classes = new Vector();
        // Takes each following argument that ends in .class; the name drops the six-character
        // '.class' suffix, so 'ExampleAgent.class' gives 'ExampleAgent'. The order is kept, so the
        // first file named must be the agent class.
        for (i++; (i < args.length) && args[i].endsWith(".class"); i++) {
            File f = new File(args[i]);
            names.addElement(f.getName().substring(0, f.getName().length() - 6));
            classes.addElement(new ByteArray(Files.readAllBytes(f.toPath())));
        }
        // At least one class file must be given, followed by the six filter arguments.
        if (names.isEmpty() || (i + 6 > args.length)) usage();
        FilterEntryParser p = new FilterEntryParser();
        // Arguments are used in order: source and destination as address ranges, port and protocol
        // as simplified entries, then data length and packet count as lengths.
        Filter filter = new Filter(p.parseAddressRanges(args[i]), p.parseAddressRanges(args[i + 1]),
                                   p.simplifiedParsing(args[i + 2]), p.simplifiedParsing(args[i + 3]),
                                   p.parseLength(args[i + 4]), p.parseLength(args[i + 5]));
        Vector initValues = new Vector();
        // Every argument left after the filter is passed on as a string init value.
        for (i += 6; i < args.length; i++) initValues.addElement(args[i]);
        // message type 3: execution request
        return client.request((byte) 3, new ExecutionRequest(agentID, names, classes, initValues, filter));
    }

    protected static void usage() {
        System.err.println("Usage: java ExampleClient [-host H] [-port P] [-node NODE_ID] [-id SENDER_ID]\n"
            + "         [-enc 0|1|2] [-pass PASSPHRASE] [-dest IP] [-aid AGENT_ID]\n"
            + "       query FREE|AGENTS_STATE|POLICY|NODE_SERVICES|NEIGHBORS|ROUTING\n"
            + "     | agent CLASSFILE... SRC DST PORT PROTO DATALEN PACKETS [INITVALUE...]");
        // Exit status 1 ends the program here, so callers of usage never continue.
        System.exit(1);
    }

    public static void main(String[] args) throws Exception {
        // The answers returned by run are not used here.
        run(args);
    }
}
