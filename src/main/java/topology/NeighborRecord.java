package topology;

import java.util.Vector;

/**
 * 
 * This class represents a lookup-record for the table "NeighborLookupTable".
 *
 */
public class NeighborRecord extends TableRecord {
	/**
	 * Node keys as Strings, in the order they appear on the line.
	 */
	public Vector neighbors; 

	public NeighborRecord(String nodeID, Vector neighbors) {
		this.key = nodeID;
		this.neighbors = neighbors;
	}

	public String toString() {
		return neighbors.toString();
	}

}
