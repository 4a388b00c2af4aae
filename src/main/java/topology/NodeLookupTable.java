package topology;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * Node-Table to get info out of entries with a given nodeKey.
 *
 */
public class NodeLookupTable extends TopologyTable {

	public NodeLookupTable(String nodeTableFN) {
		initFrom(
			new TableParser (
				new NodeRecordParser()
			).readTxtFromDisk(nodeTableFN)
		);
	}

	/**
	 * Attempts to look up the node in the "node-lookup-table".
	 * @param nodeKey ID of the node to fetch.
	 * @return NodeRecord The record fetched or null.
	 */
	public NodeRecord recordOf(String nodeKey) {
		Object r = table.get(nodeKey);
		if (r == null) {
			return null;
		} else {
			return (NodeRecord) r;
		}
	}

	/**
	 * Attempts to look up the given node-keys in the "node-table".
	 * @param nodeKeys Vector of node-keys. (String)
	 * @return Vector of NodeRecords.
	 */
	public Vector recordsOf(Vector nodeKeys) {
		Vector records = new Vector();
		NodeRecord nr;
		Enumeration e = nodeKeys.elements();
		while (e.hasMoreElements()) {
			// Keys with no NodeRecord are dropped, so the result can be shorter than nodeKeys.
			// Order is kept.
			nr = recordOf((String) e.nextElement());
			if (nr != null) {
				records.addElement(nr);
			}
		}
		return records;
	}

	/**
	 * Attempts to look up the given node-keys in the "node-table".
	 * @param nr a NeighborRecord containing the node-keys. 
	 * @return Vector of NodeRecords.
	 */
	public Vector recordsOf(NeighborRecord nr) {
		return recordsOf(nr.neighbors);
	}
	
	/**
	 * Filters out all user-nodes out of the parameter NeighborRecord.
	 * @param nr The original NeighborRecord.
	 * @return A NeighborRecord containing the node-keys of all neighbors.
	 */
	public NeighborRecord neighborNodes(NeighborRecord nr) {
		return neighbors(nr, false);
	}

	/**
	 * Filters out everything but the user-nodes out of the parameter NeighborRecord.
	 * @param nr The original NeighborRecord.
	 * @return A NeighborRecord containing the node-keys of all direct users.
	 */
	public NeighborRecord directUsers(NeighborRecord nr) {
		return neighbors(nr, true);
	}

	/**
	 * Keeps only keys whose NodeRecord has isUser equal to usersOnly. Unknown keys appear in
	 * neither neighborNodes nor directUsers. Returns null for a null nr, and the result keeps nr's
	 * key.
	 */
	protected NeighborRecord neighbors(NeighborRecord nr, boolean usersOnly) {
		if (nr == null) return null;
		Vector neighbors = new Vector();
		Enumeration e = nr.neighbors.elements();
		NodeRecord n;
		String nk; // node-Key
		while (e.hasMoreElements()) {
			nk = (String)e.nextElement();
			n = recordOf(nk);
			if ((n != null) && (n.isUser == usersOnly)) {
				neighbors.addElement(nk);
			}
		}
		return new NeighborRecord(nr.key, neighbors);
	}

	public String toString() {
		return new StringBuffer ("NodeLookupTable: ")
			.append(super.toString()).toString();
	}

}
