package node;

import filter.Filter;

import java.io.IOException;
import java.net.Socket;

/**
 * Starts the packet capture for an agent and copies the captured stream
 * to the agent's Receiver.
 */
public class T_Configurator implements Runnable {

    protected Node node;
    protected int vrPort;
    protected Filter filter;
    protected Receiver receiver;
    protected Process capture;

    public T_Configurator(Node node, int vrPort, Filter filter, Receiver r) {
        this.node = node;
        this.vrPort = vrPort;
        this.filter = filter;
        receiver = r;
    }

    /**
     * Starts the node's CAPTURE command with the filter's arguments.
     */
    public void vrConnect() {
        String command = node.CAPTURE() + filter.toTcpDumpArgs();
        try {
            capture = new ProcessBuilder(command.trim().split("\\s+"))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        } catch(IOException e) {
            System.err.println("Could not start the capture: " + command + " " + e);
        }
    }

    /**
     * Copies the capture's output to the Receiver's port until either side
     * ends, then ends the capture.
     */
    public void run() {
        if (capture == null) return;
        try (Socket socket = new Socket("localhost", vrPort)) {
            capture.getInputStream().transferTo(socket.getOutputStream());
        } catch(IOException e) {
            System.err.println("Capture for port " + vrPort + " ended: " + e);
        }
        capture.destroy();
    }
}
