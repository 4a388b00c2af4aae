/*
 * Moves ProtocolObject instances over one socket with Java object serialization, opening a new
 * ObjectOutputStream or ObjectInputStream for each object. Before sending, encode rewrites the
 * message bytes by the encoding byte: 0 leaves them plain, 1 encrypts them for receiverID, and 2
 * signs them as the sender. After reading, decode runs the encoder and wraps the result, with its
 * authentication details, in a DecodingResult. Failures show up as false or null returns and in
 * the shared error field. receive clears that field before each read, and readFromSocket and
 * decode set it.
 */
package clientserver;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import utils.OneTimeInputStream;
import utils.PGPEncoder263i;

public class ProtocolObjectSenderReceiver {

    /**
     * Non-null after a failed read or decode; receive checks it after each step and then returns
     * null.
     */
    protected ErrorMessage error;
    protected Socket socket;
    /**
     * The default encoder works in "./" as "CLIENT"; setEncoder or a subclass constructor replaces
     * it.
     */
    protected PGPEncoder263i pgp = new PGPEncoder263i("./", "CLIENT");
    protected String receiverID;
    protected boolean finished = false;
    /**
     * The object exactly as read, before decode makes its working copy; subclasses read its
     * forwarding field.
     */
    protected ProtocolObject poFromWire;

    ////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////// CONSTRUCTOR

    public ProtocolObjectSenderReceiver ( Socket socket, String receiverID ) {
        this.socket = socket;
        this.receiverID = receiverID;
    }

    ////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////// CONTROL

    synchronized void setEncoder ( PGPEncoder263i pgp ) {
        this.pgp = pgp;
    }

    ////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////// SERVICE

    public synchronized boolean transit(ProtocolObject po) {
        return pureSend(po);
    }

    public synchronized boolean send ( ProtocolObject po, String password ) {
        if(!encode(po, password)) {
            System.err.println("Could't encode protocol object!");
            return false;
        }
        return pureSend(po);
    }

    /**
     * A fresh ObjectOutputStream writes a new stream header on every call, which matches the fresh
     * ObjectInputStream in readFromSocket. The stream is not closed, so the socket stays usable.
     * Any exception, including one from a null socket, gives false.
     */
    protected boolean pureSend ( ProtocolObject po ) {

        ObjectOutputStream output =  null;

        try {
            output  = new ObjectOutputStream(socket.getOutputStream());
            output.writeObject(po);
        } catch(Exception e) {
            System.err.println("Sending error while sending object: "
                                + po.toString() + " " + e);
            return false;
        }
        return true;
    }

    public synchronized DecodingResult receive ( String password ) {

        error = null;
        poFromWire = readFromSocket();
        // A failed read leaves poFromWire null, so decoding must not run.
        if(error != null) return null;

        DecodingResult result = decode(poFromWire, password);

        // decode can return a result and still record an error, for an unknown encoding or a
        // failed decryption, so the error check comes first.
        if(error != null) return null;

        return result;
    }

    protected synchronized ProtocolObject readFromSocket () {
        ProtocolObject po = null;
        try {
            po = (ProtocolObject)(new ObjectInputStream(socket.getInputStream()))
                                    .readObject();
        } catch(Exception e) {
            error = new ErrorMessage("Could not receive protocol object.");
            System.err.println("Didn't receive the protocol object! " + e);
            return null;
        }
        return po;
    }

    /**
     * Rewrites po.message in place. It returns false only when the encoder returns null. An
     * unknown encoding only prints a warning and returns true, leaving both the bytes and the
     * encoding byte unchanged, so the peer will see that code.
     */
    public boolean encode(ProtocolObject po, String password) {

        OneTimeInputStream cypher ;

        // 0 = plain text, 1 = encrypted, 2 = signed
        switch(po.encoding) {

        case 0: return true;

        case 1: {
            cypher = pgp.encode(po.message.getInputStream(), po.senderID,
                                receiverID, password);
            if(cypher == null) return false;
            po.message.readByteCodeFromStream(cypher);
        }
        break;

        case 2: {
            cypher = pgp.sign(po.message.getInputStream(), po.senderID,  password);
            if(cypher == null) return false;
            po.message.readByteCodeFromStream(cypher);
        }
        break;

        default:
            System.err.println("Warning: Unknown encoding demanded! Using plain text instead!");
        }

        return true;
    }


    public DecodingResult decode(ProtocolObject po, String password) {

        if(po.encoding == 0) {
            return new DecodingResult(po);
        }

        // Works on a copy, so poFromWire keeps the received bytes.
        ProtocolObject cyphered
                = new ProtocolObject(po);

        DecodingResult result = new DecodingResult(cyphered);

        if(po.encoding != 1
                && po.encoding != 2) {
            System.err.println("Warning: Received a message in unknown encoding!");
            error = new ErrorMessage("I don't know the message encoding type: "
                                     + cyphered.encoding);
            return result;
        }

        OneTimeInputStream cleartext ;
        cleartext = pgp.decode(  cyphered.message.getInputStream(), password);

        // Authentication, the encryption flag and the signing party are queried even when
        // cleartext is null. wasEncrypted takes no argument, so its answer comes from the
        // encoder's own state after this decode.
        result = new DecodingResult(cyphered, pgp.authenticate(cleartext),
                                    pgp.wasEncrypted(), pgp.getSigningParty(cleartext)) ;

        if(cleartext == null) {
            error = new ErrorMessage("Decoding failed for: " + cyphered);
        } else {
            // The result already holds the copy, so replacing the copy's bytes here makes the
            // result carry the cleartext.
            cyphered.message.readByteCodeFromStream(cleartext);
        }

        return result;
    }

    /**
     * finished becomes true only when close succeeds.
     */
    public void closeSocket() {
        try{
            socket.close();
            finished = true;
        } catch(IOException e) { System.err.println (e) ; }
    }


}
