/*
 * Graph node that adds a kind to OrderElement's id and order; OrderModel gives UNKNOWN to
 * placeholder endpoints until a create event sets the real kind.
 */
package org.ralvovik.plugins.ppm.statistics.ordermodel;

public class OrderNode extends OrderElement {

    public static enum TYPE {UNKNOWN, ACTIVITY, START_EVENT, END_EVENT, XOR, AND}

    private TYPE type;

    public OrderNode(String id, TYPE type, int o) {
        super(id, o);
        this.type = type;
    }

    public TYPE getType() {
        return this.type;
    }

    public OrderNode setType(TYPE type) {
        this.type = type;
        return this;
    }
}
