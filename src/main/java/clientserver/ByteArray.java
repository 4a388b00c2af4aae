package clientserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * A serialisable array of bytes: the (maybe encoded) message of a
 * <code>ProtocolObject</code>, or the byte code of one agent class.
 */
public class ByteArray implements Serializable {

    public byte[] bytes;

    public ByteArray(byte[] bytes) {
        this.bytes = bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Replaces the bytes by everything the stream holds, then closes the
     * stream (closing a <code>OneTimeInputStream</code> deletes its files).
     */
    public void readByteCodeFromStream(InputStream in) {
        try {
            bytes = in.readAllBytes();
            in.close();
        } catch(IOException e) {
            System.err.println("Could not read bytes from stream: " + e);
        }
    }
}
