package node;

import capsule.Agent;

import clientserver.Result;

import java.util.Enumeration;
import java.util.Vector;

import node.services.Service;

import utils.ObjectQueue;

/**
 * Takes the services that an agent asks for from its queue: hands those
 * of its policy to the NodeServiceDelivery, refuses the others and ends the
 * agent on a service of type 0.
 */
public class ServiceChannelV1 extends ServiceChannel {

    protected Vector services;
    protected ExecutionEnvironment ee;
    // number of services handed to the NodeServiceDelivery
    protected int handedOver = 0;

    public ServiceChannelV1(Agent agent, Node node) {
        init(node, agent, new ObjectQueue(node.Q_LEN()));
    }

    public void initServiceList(Vector services, ExecutionEnvironment ee) {
        this.services = services;
        this.ee = ee;
    }

    public void run() {
        Service s;
        while (true) {
            s = (Service) queue.get();
            startClock();
            if (s.type == 0) {
                // the owner gets the results asked for before the final one.
                ee.serviceDelivery().waitForDelivery(handedOver);
                stopClock();
                node.registry().endAgent(usage, new Result("Agent stopped: " + s.text));
                return;
            }
            if (offered(s.type)) {
                handedOver++;
                ee.serviceDelivery().getQueue().put(s);
            } else {
                ee.posr().send(new Result("Service " + s.type
                                          + " is not in this agent's policy.", false));
            }
            stopClock();
        }
    }

    protected boolean offered(int type) {
        Enumeration e = services.elements();
        while (e.hasMoreElements()) {
            if (((Service) e.nextElement()).type == type) return true;
        }
        return false;
    }

    /**
     * Sends the last result to the owner and closes the connection.
     */
    public void finalMessage(Result r) {
        ee.posr().send(r);
        ee.posr().closeSocket();
    }
}
