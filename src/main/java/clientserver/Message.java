package clientserver;

import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Base class of every message that travels, serialised, inside a
 * <code>ProtocolObject</code>.
 */
public class Message implements Serializable {

    /**
     * Deserialises the message carried by the given protocol object.
     * @return the message, or null if it cannot be read.
     */
    public static Object readObjectFrom(ProtocolObject po) {
        try {
            return new ObjectInputStream(po.message.getInputStream()).readObject();
        } catch(Exception e) {
            System.err.println("Could not read the message of: " + po + " " + e);
            return null;
        }
    }
}
