/*
 * Server side of a user connection. receive reads and decodes one request with the node's identity
 * and remembers its sender and encoding for replies. It then dispatches by message type: 3 goes to
 * ExecutionRequestHandler and 1 to QueryHandler, each of which gets this object for sending
 * answers. Every reply goes through send(ProtocolObject), which stamps the remembered encoding and
 * sets finished when sending fails. For an execution request that carries a Forwarding, a
 * Forwarder thread is prepared but waits for startForwarding.
 */
package clientserver;

import java.net.Socket;

import node.ExecutionRequestHandler;
import node.Node;
import node.QueryHandler;

import utils.PGPEncoder263i;

public class ServerPOSenderReceiver
extends ProtocolObjectSenderReceiver {

    protected Node node;
    /**
     * Encoding of the last request received; it is copied onto every reply so the reply matches
     * the request's protection.
     */
    protected byte encoding;
    protected Thread forwarding;

    public ServerPOSenderReceiver(Socket socket, Node node) {
        // receive or setEncoding sets the reply target from the request's sender.
        super(socket, ""); //receiverID is filled in later
	this.node = node ;
        pgp = new PGPEncoder263i(node.PGP_TMP_PATH(), node.NODE_ID());
    }

    public boolean finished() {
        return finished;
    }

    public void setEncoding( byte encoding, String receiverID ) {
	this.encoding = encoding ;
        this.receiverID = receiverID;
    }

    public boolean send ( ProtocolObject po ) {
	po.encoding = encoding ;
	if (!super.send (po, node.PASSPHRASE())) {
            finished = true;
            return false;
        }
        return true;
    }

    // plain text encoding (0), execution result message type (5)
    public boolean send ( Result r ) {
	return send (new ProtocolObject(node.NODE_ID(), (byte) 0,
	             (byte) 5, r)) ;
    }

    public boolean send ( NumericResults nr ) {
	return send (new ProtocolObject(node.NODE_ID(), (byte) 0,
	             (byte) 5, nr)) ;
    }

    public synchronized DecodingResult receive() {

        DecodingResult result = super.receive(node.PASSPHRASE());

        // A failed read or decode closes the connection, which also sets finished when close
        // succeeds.
        if(result == null) {
            closeSocket();
            return null;
        }

        ProtocolObject cyphered = result.protocolObject();

        // Replies go back to the request's sender in the encoding the request used.
        receiverID = cyphered.senderID;
	encoding = cyphered.encoding;

        startTypeSpecificHandlers(result);

        return result;
    }

    protected void startTypeSpecificHandlers(DecodingResult result) {

        //let the right client handler handle it:
        switch(result.protocolObject().messageType) {

        case 3:
            startExecRequestHandler(result);
            break;

        case 1:
            startQueryHandler(result);
            break;

        // Other types record an error and close the socket, yet receive still returns the result.
        default:
            error = new ErrorMessage("ProtocolObject demands unimplemented handler.");
            closeSocket();
            break;
        }
    }

    protected void startExecRequestHandler(DecodingResult result) {

        ProtocolObject po = result.protocolObject();
        Object o = Message.readObjectFrom(po);

        if(o instanceof ExecutionRequest) {

            ExecutionRequest request = (ExecutionRequest)o;

            request.forwarding = po.forwarding;

            // The hop count is updated on poFromWire, the object as read before decoding, and that
            // object is the one handed to the Forwarder.
            if( poFromWire.forwarding instanceof Forwarding ) {
                poFromWire.forwarding.updateHopCount();
                // The thread is only created here; nothing is forwarded until a handler calls
                // startForwarding.
                forwarding = new Thread( new Forwarder(node, poFromWire, result) );
            }

            new ExecutionRequestHandler(node, po.senderID, result, request, this);
        } else {
            // A type-3 object whose payload is not an ExecutionRequest is dropped without a reply.
            closeSocket();
        }
    }

    public void startForwarding() {
        if(forwarding != null) forwarding.start();
    }

    protected void startQueryHandler(DecodingResult result) {

        ProtocolObject po = result.protocolObject();
        Object o = Message.readObjectFrom(po);

        if(o instanceof Query) {
	    new QueryHandler(node, po.senderID,  result, (Query)o, this);
        } else {
            closeSocket();
        }
    }
}
