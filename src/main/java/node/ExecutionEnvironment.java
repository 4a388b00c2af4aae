/*
 * Bundles the four threaded components of one running agent (service channel, node service
 * delivery, agent wrapper and receiver) with its owner, ID, hop count, filter, policy and
 * requester connection. start launches each component on its own thread and records that thread in
 * it, so that stop can later end it from elsewhere. dispose first sends the final result over the
 * service channel and then stops the four components without informing the registry. Two
 * environments count as the same agent when their owner and agentID match.
 */
package node;

import capsule.Agent;

import clientserver.Result;
import clientserver.ServerPOSenderReceiver;

import filter.Filter;

/**
 * A storage place containing all relevant references to a single active agent.
 * Used by the <code>Registry/RessourceUsage</code>
 * component to access and control agents. Implements no interface.
 */

public class ExecutionEnvironment {
    protected String owner;
    protected int agentID;
    protected Agent agent;
    protected int hopCount;
    protected Policy policy;
    protected Filter filter;
    protected ServiceChannel serviceChannel;
    protected AgentWrapper agentwrapper;
    protected NodeServiceDelivery nsDelivery;
    protected Receiver receiver;
    protected ServerPOSenderReceiver posr;
    
    public ExecutionEnvironment(String owner, int agentID,
                                Agent agent, int hopCount, Filter filter,
                                ServiceChannel sc, AgentWrapper aw,
                                NodeServiceDelivery nsd, Receiver r,
                                ServerPOSenderReceiver posr,Policy p) {
        this.owner = owner;
        this.agentID = agentID;
        this.agent = agent;
        this.hopCount = hopCount;
        this.filter = filter;
        serviceChannel = sc;
        agentwrapper = aw;
        nsDelivery = nsd;
        receiver = r;
        this.posr = posr;
        policy = p;
    }
    
    /**
     * The receiver's thread is created with the others but started only after
     * configurator.vrConnect returns, so packets begin to arrive after the connection is
     * configured while the other three components are already running.
     */
    public void start(T_Configurator configurator) {
        Thread t;
        t = new Thread(serviceChannel);
        t.start();
        serviceChannel.setThread(t);
        t = new Thread(nsDelivery);
        nsDelivery.setThread(t);
        t.start();
        t = new Thread(agentwrapper);
        agentwrapper.setThread(t);
        t.start();
        t = new Thread(receiver);
        receiver.setThread(t);
        configurator.vrConnect();
        t.start();
    }

    /**
     * The final message goes out while the service channel thread is still alive. The cast throws
     * ClassCastException for any other channel type. A component whose own thread calls dispose is
     * not stopped, because stop skips the current thread.
     */
    public void dispose(Result r) {
	((ServiceChannelV1) serviceChannel).finalMessage(r);
        receiver.stop(false);
        agentwrapper.stop(false);
        nsDelivery.stop(false);
        serviceChannel.stop(false);
    }
    
    public String owner() {
        return owner;
    }
    
    public Agent agent() {
        return agent;
    }
    
    public int agentID() {
        return agentID;
    }
    
    public int hopCount() {
        return hopCount;
    }
    
    public Filter filter() {
        return filter;
    }
    
    public ServiceChannel serviceChannel() {
        return serviceChannel;
    }
    
    public NodeServiceDelivery serviceDelivery() {
        return nsDelivery;
    }
    
    public AgentWrapper agentWrapper() {
        return agentwrapper;
    }
    
    public Receiver receiver() {
        return receiver;
    }
    
    public ServerPOSenderReceiver posr() {
        return posr;
    }
    
    public Policy policy() {
        return policy;
    }
    
    /**
     * Matches on owner via equals and on agentID numerically, so a different Agent instance with
     * the same owner and ID counts as the same agent.
     */
    public boolean sameAgent(ExecutionEnvironment agent) {
        if (owner.equals(agent.owner) && (agentID == agent.agentID)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Shows the agent's runtime class rather than its ID, together with the owner and filter.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Execution environment for agent:");
        sb.append("\n");
        sb.append(agent.getClass().toString());
        sb.append(" of: ");
        sb.append(owner);
        sb.append("\nwith filter: ");
        sb.append(filter.toString());
        return new String(sb);
    }
    
}
