package node;

import clientserver.DecodingResult;
import clientserver.Result;

import filter.ListOfRanges;
import filter.Range;

import java.util.Enumeration;
import java.util.Vector;

import topology.NeighborRecord;
import topology.NodeLookupTable;
import topology.NodeRecord;

/**
 * Decides who may run which agents on the node, and keeps the record
 * (<code>RessourceUsage</code>) of every running agent.
 */
public class Registry {

    protected Node node;
    protected Vector generators = new Vector();
    protected Vector agents = new Vector();

    public Registry(Node node) {
        this.node = node;
        generators.addElement(new CustomerPolicyGen(node));
        generators.addElement(new AnonymousUserPolicyGen(node));
    }

    /**
     * The owner is authenticated when the request was signed, PGP found the
     * signature good and the signer is the owner. A signed request that is
     * not authenticated so is refused.
     */
    public AARecord authorisationFor(String owner, DecodingResult dr) {
        byte encoding = dr.protocolObject().encoding;
        boolean signed = (encoding == 1) || (encoding == 2);
        if (signed && !(dr.authenticated() && owner.equals(dr.signingParty()))) {
            return new AARecord("The request is not signed with a good signature of "
                                + owner + ".");
        }
        Vector users = directUsers();
        ListOfRanges homeNets = new ListOfRanges();
        boolean customer = false;
        NodeRecord nr;
        Enumeration e = users.elements();
        while (e.hasMoreElements()) {
            nr = (NodeRecord) e.nextElement();
            homeNets.addRange(new Range(nr.ip));
            if (nr.key.equals(owner)) customer = true;
        }
        customer = customer && signed;

        PolicyGenerator gen;
        PolicyGenerator chosen = null;
        e = generators.elements();
        while (e.hasMoreElements()) {
            gen = (PolicyGenerator) e.nextElement();
            if ((customer || !gen.mustAuth)
                && ((chosen == null) || (gen.priority > chosen.priority))) {
                chosen = gen;
            }
        }
        return new AARecord(chosen.policyFor(customer ? new Profile(homeNets)
                                                      : new Profile()));
    }

    /**
     * @return the NodeRecords of this node's direct users.
     */
    protected Vector directUsers() {
        NodeLookupTable nodes = node.nodeTable();
        NeighborRecord nr = nodes.directUsers(
            node.neighborTable().allNeighborsOf(node.NODE_ID()));
        if (nr == null) return new Vector();
        return nodes.recordsOf(nr);
    }

    /**
     * @return the first agent receive port that no running agent holds, or
     * -1 if all AGENT_PLACES ports are held.
     */
    public synchronized int getServerPortNumber() {
        int port;
        boolean held;
        Enumeration e;
        for (port = node.VR_PORT(); port < node.VR_PORT() + node.AGENT_PLACES(); port++) {
            held = false;
            e = agents.elements();
            while (e.hasMoreElements()) {
                if (((RessourceUsage) e.nextElement()).port() == port) held = true;
            }
            if (!held) return port;
        }
        return -1;
    }

    /**
     * @return false, and registers nothing, if an agent of the same owner
     * with the same ID is running.
     */
    public synchronized boolean registerAgent(RessourceUsage usage) {
        Enumeration e = agents.elements();
        while (e.hasMoreElements()) {
            if (((RessourceUsage) e.nextElement()).environment()
                    .sameAgent(usage.environment())) {
                return false;
            }
        }
        agents.addElement(usage);
        return true;
    }

    /**
     * Ends a running agent: sends its owner the final result, stops its
     * threads, unregisters it and so frees its port.
     */
    public synchronized void endAgent(RessourceUsage usage, Result finalResult) {
        if (!agents.contains(usage)) return;
        usage.environment().dispose(finalResult);
        agents.removeElement(usage);
    }

    public synchronized int freePlaces() {
        return node.AGENT_PLACES() - agents.size();
    }

    public synchronized String agentsState() {
        StringBuffer sb = new StringBuffer();
        Enumeration e = agents.elements();
        while (e.hasMoreElements()) {
            sb.append(e.nextElement());
            sb.append("\n");
        }
        return new String(sb);
    }
}
