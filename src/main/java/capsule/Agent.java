package capsule;

import java.util.Vector;

import node.IPPacket;
import node.ServiceChannel;

/**
 * Base class of every agent. A node creates the agent with the public
 * no-argument constructor, hands it its service channel, initialises it,
 * gives it the packets of its filter and finally stops it. The agent talks
 * to the node only by putting <code>node.services.Service</code> objects on
 * the channel's queue (<code>serviceChannel.getQueue().put(...)</code>).
 */
public abstract class Agent {

    protected ServiceChannel serviceChannel;

    public void putServiceChannel(ServiceChannel serviceChannel) {
        this.serviceChannel = serviceChannel;
    }

    /**
     * @return false if the agent cannot run with these values.
     */
    public abstract boolean init(Vector initValues);

    public abstract void handlePacket(IPPacket packet);

    /**
     * Called instead of handlePacket while the packet queue is nearly full.
     */
    public abstract void emergencyHandle(IPPacket packet);

    public abstract void stop();
}
