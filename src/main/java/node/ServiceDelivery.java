package node;

import clientserver.Result;

/**
 * Base class of the components that act for an agent.
 */
public abstract class ServiceDelivery extends AgentAccounter {

    /**
     * Reports the violation and ends the agent, with a final Result naming
     * the violation.
     */
    protected void reactUponSecurityViolation(Exception e) {
        System.err.println("Security violation by " + agent.getClass().getName() + ": " + e);
        node.registry().endAgent(usage, new Result("Agent stopped for a security violation: " + e));
    }
}
