/*
 * Serves one user connection by wrapping the socket in a ServerPOSenderReceiver and calling
 * receive once. That call starts the matching handler, and the socket is not closed here so the
 * handler can reply.
 */
package clientserver;

import node.Node;

public class UserConnectionHandler extends ConnectionHandler {

    protected Node node;

    public UserConnectionHandler(Node node){
	this.node = node ;
    }

    public void run() {
        // This only warns; receive then fails to read and closes the wrapper.
        if (socket == null) {
            System.err.println("UserConnectionHandler did not get a ready socket!");
        }
        ServerPOSenderReceiver posr = new ServerPOSenderReceiver(socket, node);

        posr.receive();
    }
}
