/*
 * Handles one incoming routing connection. It reads one ProtocolObject, decoding it with the
 * node's identity and passphrase. The update is applied only if it is authenticated, signed by the
 * node named in senderID, of message type 8 and carries a RoutingUpdate. Its vector then goes to
 * table.routeUpdate along with the sender's ID. The socket is closed on every path.
 */
package clientserver;

import node.Node;

import topology.RoutingTable;

import utils.PGPEncoder263i;

public class RouteUpdateConnectionHandler extends ConnectionHandler {

    protected Node node;
    protected RoutingTable table;

    public RouteUpdateConnectionHandler(RoutingTable table, Node node) {
        this.node = node;
        this.table = table;
    }

    public void run() {
        // This only warns; receive on a null socket then fails inside readFromSocket and returns
        // null.
        if (socket == null) {
            System.err.println("RouteUpdateConnectionHandler did not get a ready socket!");
        }

        Object o = null;
        ProtocolObjectSenderReceiver posr =
                new ProtocolObjectSenderReceiver(socket, node.NODE_ID());
        // Decoding must use node.PGP_TMP_PATH() and node.NODE_ID(), not the default "./" and
        // "CLIENT".
        posr.setEncoder(new PGPEncoder263i(node.PGP_TMP_PATH(), node.NODE_ID()));

        DecodingResult result = posr.receive(node.PASSPHRASE());
        if(result == null) {
            //error() not available, cuz receive already has errored.
        } else {
            ProtocolObject po = result.protocolObject();
            // Only an update signed by the node it names as its sender is taken.
            if(!result.authenticated() || !po.senderID.equals(result.signingParty())) {
                System.err.println(
                    "Warning: received routing update not signed by its sender: " + po.senderID);
            } else if(po.messageType == 8) { // message type 8: routing update
                o = Message.readObjectFrom(po);
                if(o instanceof RoutingUpdate) {
                    //route update:
                    RoutingUpdate ru = (RoutingUpdate)o;
                    table.routeUpdate(ru.updates, po.senderID);
                } else {
                    System.err.println(
                    "Warning: receceived routing update with wrong class type: " +
                    o.toString());
                }
            } else {
                System.err.println(
                    "Warning: receceived routing update with wrong proto type.");
            }
        }

        // Reached after rejected, failed and accepted updates alike.
        posr.closeSocket();
    }

}
