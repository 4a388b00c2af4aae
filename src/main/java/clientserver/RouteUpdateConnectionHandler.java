package clientserver;

import node.Node;

import topology.RoutingTable;

public class RouteUpdateConnectionHandler extends ConnectionHandler {

    protected Node node;
    protected RoutingTable table;

    public RouteUpdateConnectionHandler(RoutingTable table, Node node) {
        this.node = node;
        this.table = table;
    }

    public void run() {
        if (socket == null) {
            System.err.println("RouteUpdateConnectionHandler did not get a ready socket!");
        }

        Object o = null;
        ProtocolObjectSenderReceiver posr =
                new ProtocolObjectSenderReceiver(socket, node.NODE_ID());

        DecodingResult result = posr.receive(node.PASSPHRASE());
        if(result == null) {
            //error() not available, cuz receive already has errored.
        } else {
            ProtocolObject po = result.protocolObject();
            // message type 8: routing update
            if(po.messageType == 8) {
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

        posr.closeSocket();
    }

}
