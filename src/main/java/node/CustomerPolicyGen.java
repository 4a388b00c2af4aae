package node;

import filter.All;
import filter.Filter;
import filter.ListOfRanges;

import java.util.Vector;

/**
 * This class defines the policy assigned to agents owned by all users who
 * have authenticated themselves as customers of the node.
 */

public class CustomerPolicyGen extends PolicyGenerator {
    
    public CustomerPolicyGen(Node n) {
        isSuper = false;
        mustAuth = true;
        priority = 50;
        init(n);
    }
    
    protected Vector createFilterVector(Profile p) {
        Vector filters = new Vector(2);
        Filter filter;
        ListOfRanges homeNets = p.homeNets();
        
        // First agent class: local agents
        filter = new Filter (homeNets,homeNets,
                             new All(), new All(),
                             -1,-1);
        filters.addElement(filter);
        
        filter = new Filter(new All(),new All(),
                            new All(),new ListOfRanges(50,51),
                            -1,-1);
        filters.addElement(filter);
        
        filter = new Filter(new All(),new All(),
                            new ListOfRanges(500),new ListOfRanges(17),
                            -1,-1);
        filters.addElement(filter);
        
        return filters;
    }
}
