/*
 * A QueryHandler is created for each query, and its constructor does all the work. It picks an
 * answer by query type from the registry, the settings or the tables. It then sends that answer as
 * a QueryResult in an unencoded type-2 ProtocolObject, naming this node as sender, and closes the
 * socket.
 */
package node;

import clientserver.DecodingResult;
import clientserver.ProtocolObject;
import clientserver.Query;
import clientserver.QueryResult;
import clientserver.ServerPOSenderReceiver;

import topology.NodeLookupTable;

/**
 * Answers a user's query about the node with one QueryResult, then closes
 * the connection.
 */
public class QueryHandler {

    public QueryHandler(Node node, String owner, DecodingResult dr,
                        Query query, ServerPOSenderReceiver posr) {
        String answer;
        Registry registry = node.registry();
        NodeLookupTable nodes = node.nodeTable();

        switch (query.getType()) {
        case Query.FREE:
            answer = String.valueOf(registry.freePlaces());
            break;
        case Query.AGENTS_STATE:
            answer = registry.agentsState();
            break;
        case Query.POLICY:
            // Answers with the toString of the authorisation record this owner would get for an
            // agent request, including its refusal when the signature check fails.
            answer = registry.authorisationFor(owner, dr).toString();
            break;
        case Query.NODE_SERVICES:
            answer = node.services().toString();
            break;
        case Query.NEIGHBORS:
            answer = nodes.recordsOf(nodes.neighborNodes(
                node.neighborTable().allNeighborsOf(node.NODE_ID()))).toString();
            break;
        case Query.ROUTING:
            // String.valueOf gives 'null' for a routing table not yet built, instead of throwing.
            answer = String.valueOf(node.routingTable());
            break;
        default:
            // An unknown type still gets a reply before the socket is closed.
            answer = "Unknown query.";
        }
        // message type 2: query result
        posr.send(new ProtocolObject(node.NODE_ID(), (byte) 0, (byte) 2,
                                     new QueryResult(answer)));
        posr.closeSocket();
    }
}
