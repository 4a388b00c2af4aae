/*
 * A Message carrying a Vector of route updates that the receiving handler passes to
 * RoutingTable.routeUpdate.
 */
package clientserver;

import java.util.Vector;

public class RoutingUpdate extends Message {

    public Vector updates;

    public RoutingUpdate(Vector updates) {
        this.updates = updates;
    }

    public String toString() {
        return "RoutingUpdate: " + updates.toString();
    }
}
