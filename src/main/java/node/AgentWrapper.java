/*
 * Drives one agent on its own thread. It hands the agent the reply channel, calls init with the
 * start values, feeds it packets taken from the shared queue, and finally calls stop. The clock
 * runs only around calls into agent code, so RessourceUsage is charged for agent execution time
 * and not for time spent waiting on the queue. After a normal end, or after a caught security or
 * class-definition error, the service channel is sent a stop service.
 */
package node;

import capsule.Agent;

import filter.Filter;

import java.util.Vector;

import node.services.Service;

import utils.ObjectQueue;

/**
 * Runs the agent: initialises it with the given values, hands it the
 * filtered packets taken from the queue and finally stops it.
 */
public class AgentWrapper extends ServiceDelivery {
    protected int criticalQlen;
    protected int nrOfPackets;
    protected ServiceChannel reply;
    protected Vector initVals;
    protected Filter filter;
    
    public AgentWrapper(Agent agent, Vector initVals,
                        ObjectQueue queue, Filter filter,
                        ServiceChannel reply, Node node) {
        init(node, agent, queue);
        this.initVals = initVals;
        // A negative packet count from the filter means there is no limit; see the loop condition
        // below.
        nrOfPackets = filter.packets().getNr();
        this.reply = reply;
        criticalQlen = node.CRITICAL_Q_LEN();
        this.filter = filter;
    }
    
    public void run() {
        IPPacket ipp;
        int i;
        
        try {
            startClock();
            agent.putServiceChannel(reply);
            if (agent.init(initVals)) {
                stopClock();
                // With a negative nrOfPackets the loop never ends by itself, so -1 keeps taking
                // packets until the thread is stopped; with 3 it handles exactly three packets and
                // then stops the agent.
                for (i = 0; (nrOfPackets < 0) || (i < nrOfPackets); i++) {
                    ipp = (IPPacket) queue.get();
                    startClock();
                    // Once criticalQlen or more packets are waiting, the packet goes to
                    // emergencyHandle instead, and it is counted under a separate usage counter.
                    if (queue.used() >= criticalQlen) {
                        agent.emergencyHandle(ipp);
                        usage.incEmergencyHandle();
                    } else {
                        agent.handlePacket(ipp);
                        usage.incHandledPackets();
                    }
                    stopClock();
                }
                startClock();
                agent.stop();
                stopClock();
            } else {
                stopClock();
                System.err.println("Initialisation with:\n" + initVals +
                                   "\nFAILED.");
            }
        } catch (SecurityException e) {
            reactUponSecurityViolation(e);
        } catch (NoClassDefFoundError e) {
            System.err.println("-->No CLASS def found (in "+"AgentWrapper): "+e);
            // A missing class definition is reported in the same way as a security violation.
            reactUponSecurityViolation(new Exception("Class loader security error."));
        }
        signalStopToServiceChannel();
        System.out.println("Agent thread terminates self-guided.");
    }
    
    protected void signalStopToServiceChannel() {
        ObjectQueue sendQ = reply.getQueue();
        // When the channel queue is already full, the stop service is skipped.
        if (!sendQ.full()) sendQ.put(new Service(0,"Normalstopp"));
    }
}
