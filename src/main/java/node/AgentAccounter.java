package node;

import capsule.Agent;

import utils.ObjectQueue;

/**
 * This class offers basic accounting functionality for all elements running
 * as own threads spawned for a single active agent: the delivery of the filtered
 * packets from Receiver to an AgentWrapper, the delivery
 * of service demands from the agent to the NodeServiceDelivery, ...
 * They are implemented as subclasses of AgentAccounter. <br>
 * The calculation of the agents accounting status
 * can therefore be done centrally in the RessourceUsage instance for this
 * active agent.
 */

public abstract class AgentAccounter extends EnvironmentComponent {
    protected ObjectQueue queue;
    protected RessourceUsage usage;
    protected long start;
    protected long stop;
    protected boolean running = false;

    
    void setRessourceUsage(RessourceUsage usage) {
        this.usage = usage;
    }
    
    public ObjectQueue getQueue() {
        return queue;
    }

    synchronized void startClock() {
        running = true;
        start = System.currentTimeMillis();
    }

    protected synchronized void stopClock() {
        stop = System.currentTimeMillis();
        usage.addExecTime(stop - start);
        running = false;
    }

    synchronized boolean running() {
        return running;
    }

    synchronized long startTime() {
        return start;
    }

    synchronized long stopTime() {
        return stop;
    }

    ObjectQueue queue() {
        return queue;
    }
    
    protected void init(Node node, Agent agent, ObjectQueue queue) {
        this.queue = queue;
        init(node, agent);
    }
}
