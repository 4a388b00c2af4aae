/*
 * Keeps this node's routes keyed by target IP and floods them to neighbor nodes. The constructor
 * splits the node's neighbor record into node and user records, starts a thread that receives
 * updates on the routing port, waits eight seconds, then announces a route to each direct user.
 * routeUpdate stores each record that is new or shorter and forwards just those, one hop longer
 * and with this node as next hop, to every neighbor node except the sender.
 */
package topology;

import clientserver.RouteUpdateConnectionHandler;
import clientserver.RoutingClient;
import clientserver.RoutingUpdate;
import clientserver.Server;

import java.util.Enumeration;
import java.util.Vector;

import node.Node;

/**
 * This class implements the routingtable.
 *
 */
public class RoutingTable extends TopologyTable {

	protected String nodeID;
	protected NeighborLookupTable neighborT;
	protected NodeLookupTable nodeT;
	protected Node node;
	/**
	 * Both lists hold NodeRecords, not keys; initFromTables fills them before startUpdate reads
	 * users.
	 */
	protected Vector neighbors;
	protected Vector users;

	public RoutingTable(Node node, NeighborLookupTable neighbors, NodeLookupTable nodes) {
		this.node = node;
		nodeID = node.NODE_ID();
		nodeT = nodes;
		neighborT = neighbors;
		initFromTables();
		// Start receiving-facility:
		startRoutingReceiver();
		// Wait before sending the update to the neighbor-nodes, to give the other routing tables a chance to start.
		try {Thread.sleep(8000);} catch (InterruptedException irre) {}
		startUpdate();
	}

	protected void startRoutingReceiver() {
		NodeRecord r = nodeT.recordOf(nodeID);
		Server rs = new Server (r.routingPort, new RouteUpdateConnectionHandler (this,node));
		ServerStarter rss =
			new ServerStarter (rs);
		new Thread (rss).start();
	}

	/**
	 * called when an update is detected.
	 * @param records Records representing the received RouteUpdate, possibly not complete.
	 * @param from NodekeyID of the sending node.
	 */
	synchronized public void routeUpdate(Vector records, String from) {
		Vector updates = new Vector();
		Enumeration e = records.elements();
		RouteRecord current;
		String key;
		RouteRecord r;
		while (e.hasMoreElements()) {
			current = (RouteRecord)e.nextElement();
			key = current.key;
			r = (RouteRecord) table.get(key);
			if (r == null) {
				table.put(key, current);
				updates.addElement(current);
			} else {
				// A received route replaces the stored one only when it is strictly shorter. For
				// example, with 3 hops stored, a received 2 replaces it, while a received 3 is
				// ignored and causes no new broadcast.
				if (r.hopCount > current.hopCount) {
					table.remove(key);
					table.put(key, current);
					updates.addElement(current);
				}
			}
		}
		if (updates.size() > 0) {
			informNeighbors(updates, from);
		}
	}

	protected void informNeighbors(Vector records, String from) {
		Vector broadCast = new Vector();
		Enumeration e = records.elements();
		while (e.hasMoreElements()) {
			broadCast.addElement(broadCastRecord((RouteRecord)e.nextElement()));
		}
		if (neighbors != null) {
			e = neighbors.elements();
			NodeRecord nr;
			while (e.hasMoreElements()) {
				nr = (NodeRecord) e.nextElement();
				if (!from.equals(nr.key)) {	//don't send to the one you got it from.
					sendRoutingUpdate(nr, broadCast);
				}
			}
		}
	}

	protected void sendRoutingUpdate(NodeRecord target, Vector update) {
		RoutingClient rc = new RoutingClient (target, node);
		rc.send(new RoutingUpdate(update), node.PASSPHRASE());
	}

	protected RouteRecord broadCastRecord(RouteRecord original) {
		// Neighbors learn this node as next hop with one hop more than it holds; for example, a
		// direct user stored with 0 hops is sent with 1.
		RouteRecord r = new RouteRecord(original.ip,nodeID);
		r.hopCount=original.hopCount+1;
		return r;
	}

	public RouteRecord routingFor(int ip) {
		String key = RouteRecord.calcKey(ip);
		return (RouteRecord) table.get(key);
	}

	protected synchronized void initFromTables() {
		NeighborRecord nr = neighborT.allNeighborsOf(nodeID);
		neighbors = allIn(nr, false);
		users = allIn(nr, true);
	}

	protected synchronized void startUpdate () {
		// fetch all users and updates the information to all nodes.
		routeUpdate(getRoutesOfDirectUsers(users), "");
	}

	protected Vector allIn (NeighborRecord nr, boolean direct)  {
		// nodeT.neighbors keeps only keys found in the node table whose user flag equals direct,
		// so true yields users and false yields nodes.
		nr = nodeT.neighbors(nr, direct);
		if (nr == null) {
			return new Vector();
		} else {
			return nodeT.recordsOf(nr.neighbors);
		}
	}

	protected Vector getRoutesOfDirectUsers(Vector users) {
		NodeRecord nr;
		RouteRecord rr;
		Vector records = new Vector();
		Enumeration e = users.elements();
		while (e.hasMoreElements()) {
			nr = (NodeRecord) e.nextElement();
			rr = new RouteRecord(nr.ip, nodeID);
			records.addElement(rr);
		}
		return records;
	}

	public String toString() {
		return new StringBuffer ("RoutingTable: ")
			.append(super.toString()).toString();
	}

	static public void main(String args[]) {
	}

}
