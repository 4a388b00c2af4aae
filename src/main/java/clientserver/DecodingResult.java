/*
 * Holds a decoded protocol object together with what decoding found: whether the signature was
 * good, whether the message was encrypted, and who signed it.
 */
package clientserver;

/**
 * A received protocol object in clear text, with what its decoding
 * found out about the sender.
 */
public class DecodingResult {

    protected ProtocolObject po;
    protected boolean authenticated;
    protected boolean encrypted;
    /**
     * Null from the one-argument constructor; Registry refuses a signed request unless this equals
     * the owner.
     */
    protected String signingParty;

    public DecodingResult(ProtocolObject po) {
        this(po, false, false, null);
    }

    public DecodingResult(ProtocolObject po, boolean authenticated,
                          boolean encrypted, String signingParty) {
        this.po = po;
        this.authenticated = authenticated;
        this.encrypted = encrypted;
        this.signingParty = signingParty;
    }

    public ProtocolObject protocolObject() {
        return po;
    }

    public boolean authenticated() {
        return authenticated;
    }

    public String signingParty() {
        return signingParty;
    }
}
