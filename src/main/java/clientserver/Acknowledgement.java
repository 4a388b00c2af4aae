/*
 * Message with no data whose text says a request was accepted.
 */
package clientserver;

public class Acknowledgement extends Message {

    public String toString() {
        return "Acknowledgement: request accepted.";
    }
}
