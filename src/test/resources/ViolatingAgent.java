import capsule.Agent;

import java.util.Vector;

import node.IPPacket;

/**
 * A test agent that breaks the rules on its first packet.
 */
public class ViolatingAgent extends Agent {

    public boolean init(Vector initValues) {
        return true;
    }

    public void handlePacket(IPPacket packet) {
        throw new SecurityException("no access");
    }

    public void emergencyHandle(IPPacket packet) {
    }

    public void stop() {
    }
}
