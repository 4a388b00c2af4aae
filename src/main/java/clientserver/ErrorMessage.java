/*
 * Holds an error text; unlike the replies here, it does not extend Message.
 */
package clientserver;

public class ErrorMessage {

    protected String error;

    public ErrorMessage(String error) {
        this.error = error;
    }

    public String toString() {
        return error;
    }
}
