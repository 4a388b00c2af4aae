package node;

import filter.ListOfRanges;

/**
 * What a node knows about an agent's owner: the nets that are the owner's
 * home. The anonymous profile has none.
 */
public class Profile {

    protected ListOfRanges homeNets;

    public Profile() {
        this(new ListOfRanges());
    }

    public Profile(ListOfRanges homeNets) {
        this.homeNets = homeNets;
    }

    public ListOfRanges homeNets() {
        return homeNets;
    }
}
