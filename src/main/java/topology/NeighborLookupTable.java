package topology;

/**
 * 
 * Table to get the immediate neighbors (read: nodes) of a node.
 *
 */
public class NeighborLookupTable extends TopologyTable {

	public NeighborLookupTable(String nodeTableFN) {
		initFrom(
			new TableParser (
				new NeighborRecordParser()
			).readTxtFromDisk(nodeTableFN)
		);
	}
	
	/**
	 * Returns null when nodeID has no line in the file. The record's key is the first field of its
	 * line.
	 */
	public NeighborRecord allNeighborsOf(String nodeID) {
		Object r = table.get(nodeID);
		if (r == null) {
			return null;
		} else {
			return (NeighborRecord) r;
		}
	}

	public String toString() {
		return new StringBuffer ("NodeLookupTable: ")
				.append(super.toString()).toString();
	}

}
