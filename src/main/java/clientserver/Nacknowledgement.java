/*
 * Refusal message whose text gives the reason a request was rejected.
 */
package clientserver;

public class Nacknowledgement extends Message {

    protected String reason;

    public Nacknowledgement(String reason) {
        this.reason = reason;
    }

    public String toString() {
        return "Negative acknowledgement: " + reason;
    }
}
