package clientserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * What goes over the wire: a serialised (and maybe encoded) message with
 * its sender, encoding (0 plain, 1 encrypted and signed, 2 signed),
 * message type and forwarding information.
 */
public class ProtocolObject implements Serializable {

    public String senderID;
    public byte encoding;
    public byte messageType;
    public ByteArray message;
    public Forwarding forwarding = new Forwarding();

    public ProtocolObject(String senderID, byte encoding, byte messageType, Message m) {
        this.senderID = senderID;
        this.encoding = encoding;
        this.messageType = messageType;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(m);
            oos.close();
        } catch(IOException e) {
            System.err.println("Could not serialise message: " + m + " " + e);
        }
        message = new ByteArray(out.toByteArray());
    }

    /**
     * Copies po with its own copy of the message bytes; the forwarding
     * information is shared.
     */
    public ProtocolObject(ProtocolObject po) {
        senderID = po.senderID;
        encoding = po.encoding;
        messageType = po.messageType;
        message = new ByteArray(po.message.bytes.clone());
        forwarding = po.forwarding;
    }

    public String toString() {
        return "ProtocolObject from: " + senderID + " encoding: " + encoding
            + " type: " + messageType + " (" + message.bytes.length
            + " bytes) " + forwarding;
    }
}
