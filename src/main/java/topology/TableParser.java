/*
 * Moves a whole table between a text file and a TopologyTable. Each line is handed to the record
 * parser given at construction, which fixes the record type.
 */
package topology;

import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;

/**
 * 
 * Parses lookup-tables to and from disk.
 *
 */
public class TableParser {

	TableRecordParser parser;

	TableParser(TableRecordParser parser) {
		this.parser = parser;
	}

	protected void writeTxtToDisk(String filename, TopologyTable table) {
		TableRecord record;
		try {
			parser.setWriter(new FileWriter(filename));
			Enumeration e = table.elements();
			while (e.hasMoreElements()) {
				record = (TableRecord)e.nextElement();
				// Each record becomes one line: its key, a tab-colon-tab separator, then the
				// parser's fields.
				parser.write(record.key, record);
			}
		} catch (Exception e) {
			System.err.println(
				new StringBuffer ("TableParser couldn't write ")
					.append(table).toString());
		}
	}

	protected TopologyTable readTxtFromDisk(String filename) {
		TopologyTable table = new TopologyTable();
		TableRecord record;
		try {
			parser.setReader(new FileReader(filename));
			// Reading ends at the first null from read; if an exception occurs, the records read
			// up to that point are still returned.
			while ((record = parser.read()) != null) {
				table.put(record.key, record);
			} 
		} catch (Exception e) {
			System.err.println(
				new StringBuffer (e + "TableParser couldn't read object as text from ")
					.append(filename).toString());
		}
		return table;
	}


	static public void main(String args[]) {
		NodeRecordParser np = new NodeRecordParser();
		TableParser tp = new TableParser (np);
		TopologyTable table = tp.readTxtFromDisk("nodes.global.config");
		System.out.println(table);
		tp.writeTxtToDisk("nodes.global.config", table);
	}

}
