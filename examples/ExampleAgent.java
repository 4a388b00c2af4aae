/*
 * Agent that counts every packet it is given and, through the node's services, reports each
 * normally handled packet as a text line (service 1) and its length as a number (service 2).
 * Packets given by emergencyHandle are only counted, and stop reports the total through service 1.
 */
import capsule.Agent;

import java.util.Vector;

import node.IPPacket;
import node.services.Service;

import utils.AddressCalculator;

/**
 * The README's example agent: reports each packet it sees as text
 * (service 1) and its length as a number (service 2).
 */
public class ExampleAgent extends Agent {

    /**
     * Both handlePacket and emergencyHandle raise this count, so the final total also includes
     * packets that got no report.
     */
    protected int packets = 0;

    public boolean init(Vector initValues) {
        return true;
    }

    public void handlePacket(IPPacket packet) {
        packets++;
        report(1, "Packet " + packets + " from " + AddressCalculator.toString(packet.source())
               + " to " + AddressCalculator.toString(packet.destination())
               + " protocol " + packet.proto() + " length " + packet.len());
        report(2, String.valueOf(packet.len()));
    }

    public void emergencyHandle(IPPacket packet) {
        packets++;
    }

    public void stop() {
        report(1, "Saw " + packets + " packets.");
    }

    protected void report(int type, String text) {
        serviceChannel.getQueue().put(new Service(type, text));
    }
}
