package clientserver;

import java.io.IOException;
import java.net.Socket;

import topology.NodeRecord;

import utils.AddressCalculator;

public class RoutingClient {

    protected Socket socket;
    protected int port;
    protected NodeRecord server ;
    protected ProtocolObjectSenderReceiver posr;

    public RoutingClient (NodeRecord server) {this.server = server ;}

    public boolean send(RoutingUpdate ru, String passphrase) {
        port = server.routingPort;
        openConnection(server.key);
        if (socket != null) {
	    // plain text encoding (0), routing message type (8)
	    ProtocolObject po = new ProtocolObject(server.key,
                (byte) 0, (byte) 8, ru);
	    if(!posr.send(po, passphrase)) return false;
            closeConnection();
            return true;
        }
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
