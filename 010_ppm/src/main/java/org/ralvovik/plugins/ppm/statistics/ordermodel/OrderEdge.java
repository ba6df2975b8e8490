/*
 * Directed link between two OrderNode instances, carrying the id and creation order from
 * OrderElement; its setters return this so calls can be chained.
 */
package org.ralvovik.plugins.ppm.statistics.ordermodel;

public class OrderEdge extends OrderElement {

    OrderNode source;
    OrderNode target;

    public OrderEdge(String id, OrderNode s, OrderNode t, int o) {
        super(id, o);
        this.source = s;
        this.target = t;
    }

    public OrderNode getSource() {
        return this.source;
    }

    public OrderNode getTarget() {
        return this.target;
    }

    public OrderEdge setSource(OrderNode n) {
        this.source = n;
        return this;
    }

    public OrderEdge setTarget(OrderNode n) {
        this.target = n;
        return this;
    }

}
