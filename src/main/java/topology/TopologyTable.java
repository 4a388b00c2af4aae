package topology;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Baseclass for any Table with key-record pairs.
 * In consequence, all Tables are Hashtables.
 * 
 */
public class TopologyTable {

	protected Hashtable table = new Hashtable();

	Enumeration elements() {
		return table.elements();
	}

	void put(String key, TableRecord record) {
		table.put(key, record);
	}

	public String toString() {
		return table.toString();
	}

	/**
	 * Shares the other table's Hashtable rather than copying it.
	 */
	protected void initFrom(TopologyTable table) {
		this.table = table.table;
	}

}
