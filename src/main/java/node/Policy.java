package node;

import filter.Filter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The packets (filters) an agent may see and the services it may use.
 */
public class Policy {

    protected Vector filters;
    protected Vector services;

    public Policy(Vector filters, Vector services) {
        this.filters = filters;
        this.services = services;
    }

    /**
     * @return the first of the policy's filters whose intersection with the
     * requested filter is not empty, as that intersection; null if none.
     */
    public Filter getFirstMatchingFilter(Filter requested) {
        Filter f;
        Enumeration e = filters.elements();
        while (e.hasMoreElements()) {
            f = ((Filter) e.nextElement()).and(requested);
            if (!f.isEmpty()) return f;
        }
        return null;
    }

    public Vector services() {
        return services;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("Policy with filters:");
        Enumeration e = filters.elements();
        while (e.hasMoreElements()) {
            sb.append(e.nextElement());
            sb.append("\n");
        }
        sb.append("and services:");
        e = services.elements();
        while (e.hasMoreElements()) {
            sb.append("\n");
            sb.append(e.nextElement());
        }
        return new String(sb);
    }
}
