package clientserver;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on a port and hands each accepted socket to a copy of its
 * connection handler, run in a thread of its own.
 */
public class Server {

    protected int port;
    protected ConnectionHandler handler;

    public Server(int port, ConnectionHandler handler) {
        this.port = port;
        this.handler = handler;
    }

    public void serverLoop() {
        ServerSocket server;
        Socket socket;
        ConnectionHandler h;

        try {
            server = new ServerSocket(port);
        } catch(Exception e) {
            System.err.println("Server could not listen on port " + port + ": " + e);
            return;
        }
        while (true) {
            try {
                socket = server.accept();
                h = (ConnectionHandler) handler.clone();
                h.socket = socket;
                new Thread(h).start();
            } catch(Exception e) {
                System.err.println("Server on port " + port + ": " + e);
            }
        }
    }
}
