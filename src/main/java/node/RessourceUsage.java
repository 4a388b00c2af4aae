/*
 * Holds one running agent's counters (execution time, packets handled, packets handled in
 * emergency and start time) next to its execution environment, policy and receive port, and prints
 * them as one status line. The mutators and toString synchronize on the instance. Several threads
 * can therefore add to the same counters, and toString reads them all at one point in time.
 */
package node;

import java.util.Date;

/**
 * The accounts of one running agent, kept centrally for all its
 * <code>AgentAccounter</code>s.
 */
public class RessourceUsage {

    protected ExecutionEnvironment ee;
    protected Policy policy;
    protected int vrPort;
    /**
     * Sum of every value passed to addExecTime; toString prints it with an ms suffix.
     */
    protected long execTime;
    protected int handledPackets;
    protected int emergencyHandled;
    protected long startingTime;

    public RessourceUsage(ExecutionEnvironment ee, Policy policy, int vrPort) {
        this.ee = ee;
        this.policy = policy;
        this.vrPort = vrPort;
    }

    public synchronized void addExecTime(long time) {
        execTime += time;
    }

    public synchronized void incHandledPackets() {
        handledPackets++;
    }

    public synchronized void incEmergencyHandle() {
        emergencyHandled++;
    }

    public synchronized void setStartingTime(long time) {
        startingTime = time;
    }

    public ExecutionEnvironment environment() {
        return ee;
    }

    public int port() {
        return vrPort;
    }

    public synchronized String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Agent ");
        sb.append(ee.agentID());
        sb.append(" of ");
        sb.append(ee.owner());
        sb.append(": ");
        sb.append(ee.agent().getClass().getName());
        sb.append(" hops: ");
        sb.append(ee.hopCount());
        sb.append(" port: ");
        sb.append(vrPort);
        sb.append(" started: ");
        // startingTime is read as epoch milliseconds; before setStartingTime is called it is 0 and
        // prints the epoch date.
        sb.append(new Date(startingTime));
        sb.append(" packets handled: ");
        sb.append(handledPackets);
        sb.append(" in emergency: ");
        sb.append(emergencyHandled);
        sb.append(" execution time: ");
        sb.append(execTime);
        sb.append(" ms");
        return new String(sb);
    }
}
