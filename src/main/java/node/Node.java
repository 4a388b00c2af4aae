/*
 * Loads the properties file and reads the node's settings. It builds the node and neighbour tables
 * from files resolved against the configuration's folder, registers the two services and creates
 * the Registry. It then starts a Server thread with a UserConnectionHandler on the port from the
 * node's own record. The routing table is built last, so other threads can see it null until the
 * constructor finishes. The accessors hand these settings to the Registry, the handlers and the
 * forwarder.
 */
package node;

import clientserver.Server;
import clientserver.UserConnectionHandler;

import config.EntryNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import node.services.Service;

import topology.NeighborLookupTable;
import topology.NodeLookupTable;
import topology.NodeRecord;
import topology.RoutingTable;
import topology.ServerStarter;

import utils.PrimitiveTypeParser;

/**
 * The node program: reads its configuration, serves its users' agent
 * requests and queries, and exchanges routes with its neighbour nodes.
 */
public class Node {

    protected PrimitiveTypeParser ptParser = new PrimitiveTypeParser();
    protected String nodeID;
    protected String passphrase;
    protected String pgpTmpPath;
    protected int qLen;
    protected int criticalQLen;
    protected int vrPort;
    protected int agentPlaces;
    protected String capture;
    protected NodeLookupTable nodeTable;
    protected NeighborLookupTable neighborTable;
    protected RoutingTable routingTable;
    protected Registry registry;
    /**
     * The same vector is shared rather than copied: PolicyGenerator puts it into every Policy, and
     * QueryHandler prints it for NODE_SERVICES.
     */
    protected Vector services = new Vector();

    /**
     * Starts a node from its configuration file. Returns once the first
     * routing update has been sent, about 8 seconds after the start.
     */
    public Node(String configFile) {
        Properties config = new Properties();
        try {
            FileInputStream in = new FileInputStream(configFile);
            config.load(in);
            in.close();
        } catch(IOException e) {
            System.err.println("Could not read configuration: " + e);
            // Status 9 marks an unreadable configuration; without this exit, every setting below
            // would be read from empty properties.
            System.exit(9);
        }
        // Made absolute so that fileIn can resolve table names against it. For example,
        // 'conf/node.cfg' with table 'nodes.txt' gives an absolute path ending in conf/nodes.txt.
        File dir = new File(configFile).getAbsoluteFile().getParentFile();

        nodeID = config.getProperty(EntryNames.NODE_ID);
        passphrase = config.getProperty(EntryNames.PASSPHRASE);
        pgpTmpPath = ptParser.toPath(config.getProperty(EntryNames.PGP_TMP_PATH));
        qLen = ptParser.toInt(config.getProperty(EntryNames.Q_LEN));
        criticalQLen = ptParser.toInt(config.getProperty(EntryNames.CRITICAL_Q_LEN));
        vrPort = ptParser.toPort(config.getProperty(EntryNames.VR_PORT));
        agentPlaces = ptParser.toInt(config.getProperty(EntryNames.AGENT_PLACES));
        capture = config.getProperty(EntryNames.CAPTURE);
        nodeTable = new NodeLookupTable(
            fileIn(dir, config.getProperty(EntryNames.NODE_TABLE)));
        neighborTable = new NeighborLookupTable(
            fileIn(dir, config.getProperty(EntryNames.NEIGHBOR_TABLE)));

        services.addElement(new Service(1, "sends the text to the owner as a Result"));
        services.addElement(new Service(2, "sends the text, read as a number, to the owner as NumericResults"));
        // The Registry keeps this node and reads its tables, ports and AGENT_PLACES through the
        // accessors when requests arrive.
        registry = new Registry(this);

        // The user port comes from this node's own entry in the node table, not from a property.
        NodeRecord own = nodeTable.recordOf(nodeID);
        Server server = new Server(own.port, new UserConnectionHandler(this));
        // ServerStarter runs on its own thread so that the constructor can go on to set up routing
        // while users are already served.
        new Thread(new ServerStarter(server)).start();
        System.out.println("Node " + nodeID + " serves users on port " + own.port);
        // Assigned last, so it stays null until here. Forwarder returns early on null, and
        // QueryHandler's ROUTING answer prints 'null'.
        routingTable = new RoutingTable(this, neighborTable, nodeTable);
    }

    /**
     * A relative file name is taken from the configuration file's folder.
     */
    protected String fileIn(File dir, String name) {
        File f = new File(name);
        if (!f.isAbsolute()) f = new File(dir, name);
        return f.getPath();
    }

    /**
     * The upper-case accessors return values read once in the constructor; the file is never read
     * again.
     */
    public String NODE_ID() {
        return nodeID;
    }

    public String PASSPHRASE() {
        return passphrase;
    }

    public String PGP_TMP_PATH() {
        return pgpTmpPath;
    }

    public int Q_LEN() {
        return qLen;
    }

    public int CRITICAL_Q_LEN() {
        return criticalQLen;
    }

    public int VR_PORT() {
        return vrPort;
    }

    public int AGENT_PLACES() {
        return agentPlaces;
    }

    public String CAPTURE() {
        return capture;
    }

    public Registry registry() {
        return registry;
    }

    public NodeLookupTable nodeTable() {
        return nodeTable;
    }

    public NeighborLookupTable neighborTable() {
        return neighborTable;
    }

    /**
     * @return null during the first seconds of the start.
     */
    public RoutingTable routingTable() {
        return routingTable;
    }

    /**
     * @return the services (<code>Service</code>) that this node offers.
     */
    public Vector services() {
        return services;
    }

    public static void main(String[] args) {
        // Without a configuration path, the node exits with status 1.
        if (args.length < 1) {
            System.err.println("Usage: java node.Node <configuration file>");
            System.exit(1);
        }
        // The Node object is not kept; the non-daemon server thread it started keeps the program
        // running.
        new Node(args[0]);
    }
}
