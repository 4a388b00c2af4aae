package node;

import capsule.Agent;

import filter.Filter;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import utils.ObjectQueue;

/**
 * Receives the packets captured for an agent on its port, and puts those
 * that match its filter into the agent's queue.
 */
public class Receiver extends EnvironmentComponent {

    protected ServerSocket server;
    protected Socket socket;
    protected ObjectQueue queue;
    protected Filter filter;
    protected PacketFactory factory = new PacketFactory();

    public Receiver() {}

    public Receiver(int port, ObjectQueue queue, Filter filter, Node node, Agent a) {
        init(node, a);
        this.queue = queue;
        this.filter = filter;
        try {
            server = new ServerSocket(port);
        } catch(IOException e) {
            System.err.println("Receiver could not listen on port " + port + ": " + e);
        }
    }

    /**
     * Ends after the filter's number of packets; a filter without a number
     * lets it run until the capture ends.
     */
    public void run() {
        int nrOfPackets = filter.packets().getNr();
        int i = 0;
        IPPacket ipp;
        try {
            socket = server.accept();
            DataInputStream in = new DataInputStream(
                new BufferedInputStream(socket.getInputStream()));
            while (((nrOfPackets < 0) || (i < nrOfPackets))
                   && ((ipp = factory.readPacket(in)) != null)) {
                if (filter.match(ipp)) {
                    queue.put(ipp);
                    i++;
                }
            }
        } catch(IOException e) {
            System.err.println("Receiver: " + e);
        }
        closeSockets();
    }

    /**
     * Closes the sockets, so that the port is free for the next agent.
     */
    synchronized void stop(boolean inform) {
        closeSockets();
        super.stop(inform);
    }

    protected void closeSockets() {
        try {
            if (socket != null) socket.close();
            if (server != null) server.close();
        } catch(IOException e) {
            System.err.println("Receiver: " + e);
        }
    }
}
