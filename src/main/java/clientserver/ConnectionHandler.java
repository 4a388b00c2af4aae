package clientserver;

import java.net.Socket;

/**
 * Handles one accepted connection; a <code>Server</code> runs a clone of
 * its handler for each.
 */
public abstract class ConnectionHandler implements Runnable, Cloneable {

    protected Socket socket;

    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
