/*
 * Stores one route: the target IP, the node key of the next hop and the hop count. It is keyed by
 * the IP's string form, so a lookup by address matches the stored key.
 */
package topology;

import java.io.Serializable;

import utils.AddressCalculator;

/**
 * 
 * This class represents one routing entry in the table "RoutingTable".
 *
 */
public class RouteRecord extends TableRecord implements Serializable {
	public int ip;	// of target
	public String nextHop;	// nodeKey of nextHop
	public int hopCount;

	public RouteRecord(int ip, String nextHop) {
		this.ip = ip;
		this.nextHop = nextHop;
		this.key = calcKey(ip);
	}
	
	/**
	 * RoutingTable.routingFor builds its lookup key through this same method, so stored and
	 * looked-up keys always agree.
	 */
	static String calcKey(int ip) {
		return AddressCalculator.toString(ip);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("RouteRecord for: ");
		sb.append(key);
		sb.append(" ip: ");
		sb.append(AddressCalculator.toString(ip));
		sb.append(" nextHop: ");
		sb.append(nextHop);
		sb.append(" hops: ");
		sb.append(hopCount);
		return new String(sb);
	}

}
