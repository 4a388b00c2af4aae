/*
 * Stands in for a network receiver by putting random 40-byte packets into the agent's queue, as
 * many as the filter's packet count, and then printing the elapsed time and throughput. The Random
 * has a fixed seed, so each run yields the same byte sequence.
 */
package node;

import capsule.Agent;

import filter.Filter;

import java.util.Random;

import utils.ObjectQueue;

/**
 * Is used instead of a real <code>Receiver</code> in test
 * situations.
 */
public class DummyReceiver extends Receiver {
    /**
     * Number of extra Thread.yield calls after each one-second pause; the default 0 adds none.
     */
    protected static int delay;
    /**
     * The generator pauses once per this many packets; with 1, i % 1 is always 0, so it pauses
     * before every packet.
     */
    protected static int every = 1;
    protected static int packetLen = 40;
    protected Random rnd= new Random(1L);
    protected IPPacket ipp;
    protected ObjectQueue queue;
    protected PacketFactory factory = new PacketFactory();
    protected int nrOfPckts;
    protected Filter filter;
    protected boolean stopped = false;
    protected long connectionStart;
    
    public DummyReceiver(int portNumber, ObjectQueue queue,
                          Filter filter, Node node, Agent a) {
        init(node, a);
        this.queue = queue;
        this.filter = filter;
        nrOfPckts = filter.packets().getNr();
        // Builds one packet up front so that ipp is set before run; run replaces it before each
        // put.
        generatePacket();
    }
    
    
    public void run() {
        int i;
        connectionStart = System.currentTimeMillis();
        for (i = 0; i < nrOfPckts; i++) {
            if ((i % every) == every-1) waitAlittle();
            generatePacket();
            queue.put(ipp);
        }
        long dur = System.currentTimeMillis() - connectionStart;
        System.out.println("Dummy ended after: "+dur+" ms.");
        // Bytes per millisecond, which is roughly KB/s. For example, 10 packets of 40 bytes over
        // 10000 ms gives 0.04. A duration of 0 ms yields Infinity, or NaN when no packets were
        // sent.
        double bw = (((double) i) * ((double) packetLen))/dur;
        System.out.println("Packets: "+i+" KB/s: "+bw);
    }
    
    protected void waitAlittle() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {;}
        for (int i = 0; i < delay; i++) {
            Thread.yield();
        }
    }
    
    protected void generatePacket() {
        byte[] bytes = new byte[packetLen];
        randData(bytes);
        // The timestamp is milliseconds multiplied by 1000, giving a microsecond scale.
        ipp = new IPPacket(bytes,1000*System.currentTimeMillis());
    }
    
    protected void init(byte[] array, byte item) {
        for (int i = 0; i < array.length; i++) {
            array[i] = item;
        }
    }
    
    protected void randData(byte[] data) {
        rnd.nextBytes(data);
    }
}
