package node;

import java.util.Vector;

/**
 * Makes the policy of one class of owners. The Registry takes the
 * generator of highest priority whose demand for authentication the
 * request meets.
 */
public abstract class PolicyGenerator {

    protected boolean isSuper;
    // the owner must be an authenticated customer of the node.
    protected boolean mustAuth;
    protected int priority;
    protected Node node;

    protected void init(Node node) {
        this.node = node;
    }

    /**
     * @return the filters (<code>Filter</code>) that an agent of the
     * profile's owner may ask for, in the order they are tried.
     */
    protected abstract Vector createFilterVector(Profile p);

    public Policy policyFor(Profile p) {
        return new Policy(createFilterVector(p), node.services());
    }
}
