/*
 * Client side of a request: openConnection connects to servername:port, which default to localhost
 * and 1998, and wraps the socket in a ProtocolObjectSenderReceiver. receiveAnswers then reads
 * replies through that wrapper until a closing message arrives and closes the socket.
 * openConnection must run first, because receiveAnswers uses posr.
 */
package clientserver;

import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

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

    /**
     * When the connection fails, posr is still built around a null socket. Later sends then return
     * false and receives return null, without any exception reaching the caller.
     */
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

    /**
     * Prints and returns the answers to a request until the last Result,
     * a negative acknowledgement, a query result or the end of the
     * connection, then closes it.
     */
    protected Vector receiveAnswers(String password) {
        Vector answers = new Vector();
        DecodingResult dr;
        Object o;
        // The loop also ends when receive returns null: a failed read, a failed decode or a closed
        // connection.
        while ((dr = posr.receive(password)) != null) {
            o = Message.readObjectFrom(dr.protocolObject());
            System.out.println(o);
            answers.addElement(o);
            if (o instanceof Nacknowledgement || o instanceof QueryResult
                || (o instanceof Result && ((Result) o).isLast())) break;
        }
        closeConnection();
        return answers;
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
