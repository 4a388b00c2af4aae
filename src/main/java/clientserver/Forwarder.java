package clientserver;

import node.Node;

import topology.NodeRecord;
import topology.RouteRecord;

import utils.AddressCalculator;
import utils.PGPEncoder263i;

/**
 * Forwards an execution request, unchanged but for its hop count, to the
 * next node on the route toward its destination host, and prints that
 * node's answers.
 */
public class Forwarder implements Runnable {

    protected Node node;
    protected ProtocolObject po;
    protected DecodingResult dr;

    public Forwarder(Node node, ProtocolObject po, DecodingResult dr) {
        this.node = node;
        this.po = po;
        this.dr = dr;
    }

    public void run() {
        int destination = po.forwarding.destination();
        if (destination == 0 || node.routingTable() == null) return;
        RouteRecord route = node.routingTable().routingFor(destination);
        // nothing to do for an unknown host or one of this node's own users
        if (route == null || route.nextHop.equals(node.NODE_ID())) return;

        NodeRecord next = node.nodeTable().recordOf(route.nextHop);
        PureClient client = new PureClient(AddressCalculator.toString(next.ip), next.port);
        client.openConnection(route.nextHop);
        client.posr.setEncoder(new PGPEncoder263i(node.PGP_TMP_PATH(), node.NODE_ID()));
        System.out.println("Forwarding to " + route.nextHop + ": " + po);
        if (client.posr.transit(po)) client.receiveAnswers(node.PASSPHRASE());
    }
}
