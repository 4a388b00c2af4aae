package node.services;

/**
 * A service that an agent asks of its node, or that a node offers.
 * Type 0 ends the agent; type 1 sends the text to the owner as a Result;
 * type 2 sends the text, read as a number, as NumericResults.
 */
public class Service {

    public int type;
    public String text;

    public Service(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public String toString() {
        return "Service " + type + ": " + text;
    }
}
