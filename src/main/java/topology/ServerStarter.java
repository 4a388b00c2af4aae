package topology;

import clientserver.Server;

/**
 * This starts a Server's loop when run in a thread.
 *
 */
public class ServerStarter implements Runnable {
	
	protected Server server;
	
	public ServerStarter (Server server) {
		this.server = server;
	}
	
	/**
	 * Blocks for as long as serverLoop runs, so this is started on its own Thread.
	 */
	public void run () {
		server.serverLoop();
	}

}
