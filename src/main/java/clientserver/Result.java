/*
 * A Message carrying a reply text and two flags. last defaults to true, and PureClient stops
 * reading at a Result whose isLast is true. overwrite stays false until setOverwrite is called. An
 * IPPacket may be attached with setPacket; ip() returns null otherwise.
 */
package clientserver;

import node.IPPacket;

public class Result extends Message {
    
    protected String reply;
    protected boolean last = true;
    protected boolean overwrite = false;
    protected IPPacket ip;

    public Result (String message){
	this.reply = message;
    }

    /**
     * Pass false to announce more results; the single-argument constructor always marks the reply
     * as final.
     */
    public Result (String message, boolean last) {
        reply = message;
        this.last = last;
    }
    
    public void setPacket(IPPacket ip){
	this.ip = ip;
    }
    
    public void setOverwrite(){
	overwrite = true;
    }

    public IPPacket ip(){
	return ip;
    }

    public boolean isLast(){
	return last;
    }

    public boolean overwrite(){
	return overwrite;
    }

    public String toString(){
	return reply;
    }
}
