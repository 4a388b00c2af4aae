package node;

/**
 * This class defines the policy given to all agents whose owners have
 * <b>not</b> shown a certificate proving that they are customers - which
 * means that these agents must not be authorised yet.
 */

public class AnonymousUserPolicyGen extends CustomerPolicyGen {

    public AnonymousUserPolicyGen(Node node) {
	super(node);
	mustAuth = false;
	priority = 10;
    }
}
