package node;

/**
 * This class represents the record containing all releveant authenti-
 * action and authorisation (AA) information collected by the registry
 * for one agent (= owner ID + referenced agent/session ID:
 * on which header/services the agent is entitled to operate and
 * what it is not allowed to do.
 */
public class AARecord {
    public boolean failed;
    public Policy policy;
    public String errorMessage;
    
    public AARecord(String errorMessage) {
        this.errorMessage = errorMessage;
        failed = true;
    }

    public AARecord(Policy policy) {
        this.policy = policy;
        failed = false;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Authentication&Authorisation record: \n");
        if (failed) {
            sb.append("  FAILED because ");
            sb.append(errorMessage);
        } else {
            sb.append(policy.toString());
        }
        return new String(sb);
    }
}
