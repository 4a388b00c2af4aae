package clientserver;

import java.io.IOException;
import java.net.Socket;

public class PureClient {

    protected Socket socket ;
    protected int port = 1998;
    protected String servername = "localhost" ;
    protected ProtocolObjectSenderReceiver posr;

    public PureClient () {}
    
    public PureClient (String servername){
        this.servername = servername;
    }

    public PureClient (String servername, int port){
        this(servername);
        this.port = port;
    }

    ProtocolObjectSenderReceiver getProtocolObjectSenderReceiver() {
        return posr;
    }

    protected void openConnection(String receiverID) {

        try {
            socket = new Socket(servername, port) ;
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
