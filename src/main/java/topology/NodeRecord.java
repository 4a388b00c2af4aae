/*
 * Holds one node's DNS name, IP, ports, organisation and user flag, keyed by node ID through the
 * inherited key field.
 */
package topology;

/**
 * 
 * This class represents a lookup-record for the table "NodeLookupTable".
 *
 */
public class NodeRecord extends TableRecord {
	public String dnsName;
	public int ip;
	public int port;
	public int routingPort;
	public String organisation;
	public boolean isUser = false;
	
	public NodeRecord() {};

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("NodeRecord for: ");
		sb.append(key);
		sb.append(" DNS: ");
		sb.append(dnsName);
		sb.append(" port: ");
		sb.append(port);
		sb.append(" routingP: ");
		sb.append(routingPort);
		sb.append(" organisation: ");
		sb.append(organisation);
		// The user flag shows in the text only when it is set, so a non-user record ends after the
		// organisation.
		if (isUser) sb.append(" (user)");
		return new String(sb);
	}

}
