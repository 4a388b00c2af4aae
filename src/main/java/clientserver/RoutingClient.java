/*
 * Sends one RoutingUpdate to the node described by server. It connects to server.ip on
 * server.routingPort and addresses the object to server.key. It signs the object with the local
 * node's identity and passphrase, then sends it and closes the socket.
 * RouteUpdateConnectionHandler on the other side accepts only signed objects of type 8, which is
 * what send builds.
 */
package clientserver;

import java.io.IOException;
import java.net.Socket;

import node.Node;

import topology.NodeRecord;

import utils.AddressCalculator;
import utils.PGPEncoder263i;

public class RoutingClient {

    protected Socket socket;
    protected int port;
    protected NodeRecord server ;
    protected Node node;
    protected ProtocolObjectSenderReceiver posr;

    public RoutingClient (NodeRecord server, Node node) {this.server = server ; this.node = node ;}

    public boolean send(RoutingUpdate ru, String passphrase) {
        // The port is reread from the record on each send, so a changed routingPort takes effect
        // on the next update.
        port = server.routingPort;
        openConnection(server.key);
        if (socket != null) {
	    // signed by this node (2), routing message type (8)
	    ProtocolObject po = new ProtocolObject(node.NODE_ID(),
                (byte) 2, (byte) 8, ru);
	    posr.setEncoder(new PGPEncoder263i(node.PGP_TMP_PATH(), node.NODE_ID()));
	    boolean sent = posr.send(po, passphrase);
            closeConnection();
            return sent;
        }
        // The connection could not be opened.
        return false;
    }

    protected void openConnection(String receiverID) {

        try {
            socket = new Socket(AddressCalculator.toString(server.ip), port) ;
        }
        catch (Exception e) {
            System.err.println (e) ;
            socket = null ;
        }
        // A new wrapper is made per connection, so an encoder set on an earlier one does not carry
        // over.
        posr = new ProtocolObjectSenderReceiver(socket, receiverID);
    }

    void closeConnection ( ) {
        if (socket != null) {
            try {
	        socket.close() ;
            } catch (IOException e) {
	        System.err.println ( "Client: "  + e) ;
            }
        }
    }
}
