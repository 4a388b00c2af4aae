package node;

import capsule.Agent;

import clientserver.NumericResults;
import clientserver.Result;
import clientserver.ServerPOSenderReceiver;

import node.services.Service;

import utils.ObjectQueue;

/**
 * Performs the node's services for an agent: 1 sends the service's text
 * to the owner as a Result, 2 sends it, read as a number, as NumericResults.
 */
public class NodeServiceDelivery extends ServiceDelivery {

    protected int delivered = 0;

    public NodeServiceDelivery(Agent agent, Node node) {
        init(node, agent, new ObjectQueue(node.Q_LEN()));
    }

    public void run() {
        Service s;
        while (true) {
            s = (Service) queue.get();
            startClock();
            deliver(s);
            stopClock();
            synchronized (this) {
                delivered++;
                notifyAll();
            }
        }
    }

    protected void deliver(Service s) {
        ServerPOSenderReceiver posr = usage.environment().posr();
        if (s.type == 1) {
            posr.send(new Result(s.text, false));
        } else if (s.type == 2) {
            try {
                posr.send(new NumericResults(System.currentTimeMillis(),
                                             Double.parseDouble(s.text)));
            } catch(NumberFormatException e) {
                posr.send(new Result("Not a number: " + s.text, false));
            }
        }
    }

    /**
     * Waits until the first n services handed over have been performed.
     */
    synchronized void waitForDelivery(int n) {
        while (delivered < n) {
            try {
                wait();
            } catch(InterruptedException e) {}
        }
    }
}
