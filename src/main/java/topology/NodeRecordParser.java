/*
 * Reads and writes one node record as six fields after the key, joined by " : " in the order DNS
 * name, IP, port, routing port, organisation and user flag. When reading, a missing address is
 * filled in from the other one, and a warning is printed when both are given but disagree. Every
 * field is mandatory, so the overridden token reader reports any token that is missing.
 */
package topology;

import java.io.IOException;
import java.util.StringTokenizer;

import utils.AddressCalculator;
import utils.PrimitiveTypeParser;

/**
 * 
 * Parses lookup-records for the table "node-lookup" from and to disk.
 *
 */
public class NodeRecordParser extends TableRecordParser {
	protected PrimitiveTypeParser ptParser = new PrimitiveTypeParser();

	protected void write(TableRecord tr) throws IOException {
		if (tr instanceof NodeRecord) {
			String innerSeparator = " : ";
			NodeRecord nr = (NodeRecord) tr;
			// An unset DNS name or an IP of zero is written as an empty field, which parseRecord
			// reads back as an absent address.
			if (nr.dnsName != null)
				output.write(nr.dnsName);
			output.write(innerSeparator);
			if (nr.ip != 0)
				output.write(AddressCalculator.toString(nr.ip));
			output.write(innerSeparator);
			output.write(Integer.toString(nr.port));
			output.write(innerSeparator);
			output.write(Integer.toString(nr.routingPort));
			output.write(innerSeparator);
			output.write(nr.organisation);
			output.write(innerSeparator);
			output.write(Boolean.toString(nr.isUser));
		} else {
			System.err.println(
				new StringBuffer("Wrong class for record entry: ")
					.append(tr).toString());
		}
	}

	protected TableRecord parseRecord() {
		NodeRecord nr = new NodeRecord();
		String token = null;
		String dnsS;	// IP address resolved from the DNS name
		boolean dnsAdress = true;	
		boolean ipAddress  = true;	// do the corresponding addresses exist?
		// DNS-Address
		token = giveNextToken(parser);
		if (token.equals("")) {
			dnsAdress = false;
		} else {
			nr.dnsName = ptParser.toDNS(token);
		}
		// IP-Address
		token = giveNextToken(parser);
		if (token.equals("")) {
			ipAddress = false;
		} else {
			nr.ip = AddressCalculator.parseIPaddress(token);
		}
		// Consistency of the IP address and the DNS address is checked, but not enforced.
		if (dnsAdress) {
			dnsS = AddressCalculator.dnsToIP(nr.dnsName);
		} else {
			dnsS = "";
		}
		// The comparison is made on strings, so the parsed IP is turned back into text before it
		// is matched against the address resolved from the DNS name.
		if (dnsAdress && ipAddress && (! AddressCalculator.toString(nr.ip).equals(dnsS))) {
			System.err.println(new StringBuffer("NodeRecordParser warning: IP does not fit for: ")
										.append(nr.dnsName).toString());
		}
		// set corresponding adress if one is missing.
		if (dnsAdress && (! ipAddress)) {
			// For a line with a DNS name and an empty IP field, the IP is taken from the name's
			// resolved address.
			nr.ip = AddressCalculator.parseIPaddress(dnsS);
		}
		if ((! dnsAdress) && (! ipAddress)) {
			System.err.println("NodeRecordParser error: No DNS and no IP provided!");
		}
		// Port
		token = giveNextToken(parser);
		nr.port = ptParser.toPort(token);
		token = giveNextToken(parser);
		nr.routingPort = ptParser.toPort(token);
		// Organisation
		token = giveNextToken(parser);
		nr.organisation = token;
		//isUser 
		token = giveNextToken(parser);
		nr.isUser = ptParser.toBoolean(token);
		return nr;
	}
	
	/**
	 * This only reports a missing token; it still hands null back to the caller.
	 */
	protected String giveNextToken(StringTokenizer parser) {
		String s = super.giveNextToken(parser);
		if (s == null) {
			System.err.println("NodeRecordParser error: didn't get mandatory item!");
		}
		return s;
	}

}
