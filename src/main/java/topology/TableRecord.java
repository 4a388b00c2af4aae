package topology;

import java.io.Serializable;

/**
 * 
 * Baseclass for one lookup-table record.
 * Holds just the "key", attribute needn't be used.
 *
 */
public class TableRecord implements Serializable {

	/**
	 * The first field of the record's line and its key in TopologyTable.
	 */
	public String key;
	
}
