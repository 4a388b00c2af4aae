/*
 * Holds string constants for configuration entry keys, so callers share one spelling; NODE_ID
 * through CAPTURE each hold their own name as value, while XY is set to a different literal.
 */
package config;

public class EntryNames
{
    public static final String XY = "bla";

    /**
     * The entries of a node's configuration file.
     */
    public static final String NODE_ID = "NODE_ID";
    public static final String PASSPHRASE = "PASSPHRASE";
    public static final String PGP_TMP_PATH = "PGP_TMP_PATH";
    public static final String Q_LEN = "Q_LEN";
    public static final String CRITICAL_Q_LEN = "CRITICAL_Q_LEN";
    public static final String NODE_TABLE = "NODE_TABLE";
    public static final String NEIGHBOR_TABLE = "NEIGHBOR_TABLE";
    public static final String VR_PORT = "VR_PORT";
    public static final String AGENT_PLACES = "AGENT_PLACES";
    public static final String CAPTURE = "CAPTURE";
}
