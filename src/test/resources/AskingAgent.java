import capsule.Agent;

import java.util.Vector;

import node.IPPacket;
import node.services.Service;

/**
 * A test agent that asks for a service outside its policy, then reports
 * each packet.
 */
public class AskingAgent extends Agent {

    public boolean init(Vector initValues) {
        serviceChannel.getQueue().put(new Service(7, "not offered"));
        return true;
    }

    public void handlePacket(IPPacket packet) {
        serviceChannel.getQueue().put(new Service(1, "Still running after the refusal."));
    }

    public void emergencyHandle(IPPacket packet) {
    }

    public void stop() {
    }
}
