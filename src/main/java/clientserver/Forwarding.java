package clientserver;

import java.io.Serializable;

import utils.AddressCalculator;

/**
 * Says toward which host a request is to be forwarded and how many nodes
 * it has passed.
 */
public class Forwarding implements Serializable {

    protected int hopCount = 0;
    // packed IP address of the destination host; 0: stay here.
    protected int destination;

    public Forwarding() {}

    public Forwarding(int destination) {
        this.destination = destination;
    }

    public void updateHopCount() {
        hopCount++;
    }

    public int getHopCount() {
        return hopCount;
    }

    public int destination() {
        return destination;
    }

    public String toString() {
        return "to: " + AddressCalculator.toString(destination) + " hops: " + hopCount;
    }
}
