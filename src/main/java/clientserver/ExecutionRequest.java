package clientserver;

import filter.Filter;

import java.util.Vector;

/**
 * Asks a node to run an agent: its classes (the first one is the agent
 * class), its initial values and the filter of the packets it wants.
 */
public class ExecutionRequest extends Message {

    public int ID;
    public Vector classNames;
    public Vector classes;
    public Vector initValues;
    public Filter filter;
    // set by the receiving node
    public Forwarding forwarding;

    public ExecutionRequest(int ID, Vector classNames, Vector classes,
                            Vector initValues, Filter filter) {
        this.ID = ID;
        this.classNames = classNames;
        this.classes = classes;
        this.initValues = initValues;
        this.filter = filter;
    }
}
