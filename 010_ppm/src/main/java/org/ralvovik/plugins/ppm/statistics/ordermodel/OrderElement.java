/*
 * Base for graph nodes and edges: an id plus an integer creation order, where OrderModel uses -1
 * for placeholders; setters return this for chaining.
 */
package org.ralvovik.plugins.ppm.statistics.ordermodel;

public class OrderElement {

    String id;
    int order;

    public OrderElement(String id, int o) {
        this.id = id;
        this.order = o;
    }

    public String getId() {
        return this.id;
    }

    public int getOrder() {
        return this.order;
    }

    public OrderElement setId(String id) {
        this.id = id;
        return this;
    }

    public OrderElement setOrder(int i) {
        this.order = i;
        return this;
    }
}
