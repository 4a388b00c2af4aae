/*
 * A Message asking a node for information. type is meant to hold one of the codes FREE through
 * ROUTING, 0 to 5, but the constructor accepts any int.
 */
package clientserver;

public class Query extends Message {

    public static final int FREE = 0;
    public static final int AGENTS_STATE = 1;
    public static final int POLICY = 2;
    public static final int NODE_SERVICES = 3;
    public static final int NEIGHBORS = 4;
    public static final int ROUTING = 5;

    public int type;

    public Query(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
