package node;

import capsule.Agent;

/**
 * This is the superclass for all components running as object threads
 * for an agent, which must be able to stop their thread.
 */
public abstract class EnvironmentComponent implements Runnable {
	protected Thread myThread;
	protected boolean informRegistry = true;
	protected Node node;
	protected Agent agent;

	protected void init(Node node, Agent agent) {
		this.node = node;
		this.agent = agent;
	}

	void setThread(Thread t) {
		myThread = t;
	}

	public abstract void run();

	synchronized void stop(boolean inform) {
		informRegistry = inform;
		if (Thread.currentThread() != myThread) {
			if (myThread != null) {
				myThread.stop();
			}
			System.out.println("Thread STOPPED");
		}
	}
}
