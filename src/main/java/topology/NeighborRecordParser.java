/*
 * Converts between neighbor records and the text after the key on one table line. Writing joins
 * the neighbor keys with " : ". Reading collects every remaining colon-separated token back into a
 * list.
 */
package topology;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * Parses lookup-records for the table "neighbor-lookup" from and to disk.
 *
 */
public class NeighborRecordParser extends TableRecordParser {

	protected void write(TableRecord tr) throws IOException {
		if (tr instanceof NeighborRecord) {
			NeighborRecord nr = (NeighborRecord) tr;
			String innerSeparator = " : ";
			Enumeration e = nr.neighbors.elements();
			while (e.hasMoreElements()) {
				output.write((String)e.nextElement());
				if (e.hasMoreElements()) {
					output.write(innerSeparator);
				}
			}
		} else {
			System.err.println(
				new StringBuffer("Wrong class for record entry: ")
					.append(tr).toString());
		}
	}

	protected TableRecord parseRecord() {
		String nodeKey = null;
		Vector neighbors = new Vector();
		nodeKey = giveNextToken(parser); 
		while (nodeKey != null) {
			neighbors.addElement(nodeKey);
			nodeKey = giveNextToken(parser); 
		}
		// The key stays null here; parseLine sets it from the line's first token once this
		// returns.
		return new NeighborRecord(null, neighbors);
	}

}
