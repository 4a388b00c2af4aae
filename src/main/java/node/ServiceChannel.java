package node;

/**
 * The channel through which an agent asks its node for services.
 */
public abstract class ServiceChannel extends AgentAccounter {
}
