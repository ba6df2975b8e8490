/*
 * Replays model-editing events from an XES log to rebuild a graph of nodes and edges, then walks
 * that graph from its start node and scores how far the walk's node sequence strays from the order
 * in which nodes were created. The constructor runs three steps in a fixed order: buildModel fills
 * the node, edge and outgoing-edge maps and picks the start node, determineModelOrder writes the
 * visit sequence into modelOrder, and determineDifference reads both to set difference. Each step
 * reads what the one before it left in the shared fields. The score is read through getDifference.
 */
package org.ralvovik.plugins.ppm.statistics.ordermodel;

import java.util.ArrayList;
import java.util.HashMap;

import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.simplelogoperations.XLogFunctions;

public class OrderModel {

    private HashMap<String, OrderNode> nodes;
    private HashMap<String, OrderEdge> edges;
    /**
     * Keyed by node object; OrderElement and OrderNode do not override equals or hashCode, so
     * lookups go by identity and need the same instance that is stored in nodes.
     */
    private HashMap<OrderNode, ArrayList<OrderEdge>> edgesOut;
    private OrderNode startNode;
    /**
     * One counter for nodes and edges alike, so node orders have gaps wherever an edge was
     * created.
     */
    private int createOrder;
    /**
     * Visit sequence of node ids, each followed by a dash and the whole led by one, e.g.
     * "-s-a-e-".
     */
    private String modelOrder;
    /**
     * Levenshtein distance between visited and sorted creation orders; stays 0 when no visited
     * node has an order.
     */
    private int difference;

    public OrderModel(XLog log) {
        buildModel(log);
        determineModelOrder();
        determineDifference();
    }

    private void buildModel(XLog log) {
        nodes = new HashMap<String, OrderNode>();
        edges = new HashMap<String, OrderEdge>();
        edgesOut = new HashMap<OrderNode, ArrayList<OrderEdge>>();
        startNode = null;
        createOrder = 1;
        // The maps are not reset per trace, so a later trace's events act on the graph left by
        // earlier ones.
        for (XTrace trace : log) {
            for (XEvent event : trace) {
                XAttributeMap map = event.getAttributes();
                // The name is uppercased, so the prefix and suffix tests below ignore case.
                String activity = XLogFunctions.getName(event).toUpperCase();
                // Events without an id attribute cannot be matched to an element and are skipped.
                if (!map.containsKey("id")) {
                    continue;
                }
                String id = ((XAttribute) map.get("id")).toString();
                if (isNode(activity)) {
                    if (isCreate(activity)) {
                        // The id may already exist as an UNKNOWN placeholder made by an earlier
                        // edge; the create then gives it its real type and a fresh order.
                        if (nodes.containsKey(id)) {
                            updateNode(nodes.get(id), getType(activity), createOrder++);
                        } else {
                            createAndAddNode(id, getType(activity), createOrder++);
                        }
                        // An explicit start event takes precedence over the fallback search below;
                        // a later one replaces an earlier one.
                        if (isStartEvent(activity)) {
                            startNode = nodes.get(id);
                        }
                    } else if (isDelete(activity)) {
                        removeNode(nodes.get(id));
                    }
                } else if (isEdge(activity)) {
                    // Missing endpoint attributes become empty strings.
                    String source = (map.containsKey("source_node_id") ? XLogFunctions.getStringValue((XAttribute) map.get("source_node_id")) : "");
                    String target = (map.containsKey("target_node_id") ? XLogFunctions.getStringValue((XAttribute) map.get("target_node_id")) : "");
                    if (isCreate(activity)) {
                        createAndAddEdge(id, source, target);
                    } else if (isReconnect(activity)) {
                        OrderEdge edge = edges.get(id);
                        // A reconnect may carry only the changed endpoint; an empty value keeps
                        // the old edge's endpoint. The edge is rebuilt under the same id, so it
                        // takes a new creation order.
                        source = (source.equals("") ? edge.getSource().getId() : source);
                        target = (target.equals("") ? edge.getTarget().getId() : target);
                        removeEdge(edge);
                        createAndAddEdge(id, source, target);
                    } else if (isDelete(activity)) {
                        removeEdge(edges.get(id));
                    }
                }
            }
        }

        // Without an explicit start event, take the first node that no edge points to
        if (startNode == null) {
            // nodes is a HashMap, so when several nodes have no incoming edge, the one chosen
            // depends on hash iteration order, not on creation order.
            for (String n : nodes.keySet()) {
                OrderNode node = nodes.get(n);
                boolean isTarget = false;
                for (String e : edges.keySet()) {
                    OrderEdge edge = edges.get(e);
                    if (edge.getTarget().equals(node)) {
                        isTarget = true;
                        break;
                    }
                }
                if (!isTarget) {
                    startNode = node;
                    break;
                }
            }
        }
    }

    private void createAndAddNode(String id, OrderNode.TYPE type, int createOrder) {
        addNode(createNode(id, type, createOrder));
    }

    private OrderNode createNode(String id, OrderNode.TYPE type, int createOrder) {
        return new OrderNode(id, type, createOrder);
    }

    private void addNode(OrderNode node) {
        // Every node gets an empty outgoing list, so process can call edgesOut.get(node).size()
        // without a null check.
        edgesOut.put(node, new ArrayList<OrderEdge>());
        nodes.put(node.getId(), node);
    }

    private void removeNode(OrderNode node) {
        // Clearing the start node here lets the fallback search after the replay pick another.
        if (node.equals(startNode)) {
            startNode = null;
        }
        nodes.remove(node.getId());
    }

    private void updateNode(OrderNode node, OrderNode.TYPE type, int createOrder) {
        node.setType(type).setOrder(createOrder);
    }

    private void createAndAddEdge(String id, String source, String target) {
        addEdge(createEdge(id, source, target));
    }

    /**
     * Endpoints not yet created get UNKNOWN placeholders with order -1, which determineDifference
     * leaves out until a create event sets a real order. The edge uses up a value of createOrder:
     * nodes at 1 and 2 and an edge at 3 make the next node 4.
     */
    private OrderEdge createEdge(String id, String source, String target) {
        if (!nodes.containsKey(source)) {
            addNode(new OrderNode(source, OrderNode.TYPE.UNKNOWN, -1));
        }
        if (!nodes.containsKey(target)) {
            addNode(new OrderNode(target, OrderNode.TYPE.UNKNOWN, -1));
        }
        return new OrderEdge(id, nodes.get(source), nodes.get(target), createOrder++);
    }

    private void addEdge(OrderEdge edge) {
        edges.put(edge.getId(), edge);
        // createEdge has already ensured that the source has an edgesOut entry.
        edgesOut.get(edge.getSource()).add(edge);
    }

    private void removeEdge(OrderEdge edge) {
        edgesOut.get(edge.getSource()).remove(edge);
        edges.remove(edge.getId());
    }

    private void determineModelOrder() {
        // A lone leading dash frames every id, the first included, for the contains check in
        // process; without a start node the sequence stays "-" and determineDifference returns
        // early.
        modelOrder = "-";
        ArrayList<OrderNode> xorsToDo = new ArrayList<OrderNode>();
        ArrayList<OrderNode> andsToDo = new ArrayList<OrderNode>();
        if (startNode != null) process(startNode, xorsToDo, andsToDo);
    }

    /**
     * Depth-first walk that appends each newly reached node and then picks the next node by a
     * fixed priority: an AND gateway queues all its targets as parallel branches, any other node
     * with several exits follows its lowest-order target and queues the rest as alternatives, a
     * single exit is followed, and at a dead end a pending parallel branch comes before a pending
     * alternative. Among candidates the smallest creation order wins, the first listed on ties.
     * Each step is one recursive call.
     */
    private void process(OrderNode node, ArrayList<OrderNode> xorsToDo, ArrayList<OrderNode> andsToDo) {
        // A node seen before is dropped from both pending lists, and the walk goes on with the
        // pending branches.
        if (modelOrder.contains("-" + node.getId() + "-")) {
            xorsToDo.remove(node);
            andsToDo.remove(node);
            processPending(xorsToDo, andsToDo);
            return;
        } else {
            modelOrder = modelOrder + node.getId() + "-";
        }
        if (node.getType().equals(OrderNode.TYPE.AND) && edgesOut.get(node).size() > 0) {
            for (OrderEdge edge : edgesOut.get(node)) {
                andsToDo.add(edge.getTarget());
            }
            OrderNode minimum = null;
            // The pick spans all pending parallel branches, not only this gateway's: with 7
            // already pending and targets 5 and 3 added, 3 is taken while 7 and 5 wait.
            for (OrderNode n : andsToDo) {
                if (minimum == null || minimum.getOrder() > n.getOrder()) {
                    minimum = n;
                }
            }
            andsToDo.remove(minimum);
            process(minimum, xorsToDo, andsToDo);
        } else if (edgesOut.get(node).size() > 1) {
            OrderNode minimum = null;
            for (OrderEdge edge : edgesOut.get(node)) {
                if (minimum == null || minimum.getOrder() > edge.getTarget().getOrder()) {
                    minimum = edge.getTarget();
                }
            }
            for (OrderEdge edge : edgesOut.get(node)) {
                if (!edge.getTarget().equals(minimum)) {
                    xorsToDo.add(edge.getTarget());
                }
            }
            process(minimum, xorsToDo, andsToDo);
        } else if (edgesOut.get(node).size() == 1) {
            process(edgesOut.get(node).get(0).getTarget(), xorsToDo, andsToDo);
        } else if (andsToDo.size() > 0) {
            OrderNode minimum = null;
            for (OrderNode n : andsToDo) {
                if (minimum == null || minimum.getOrder() > n.getOrder()) {
                    minimum = n;
                }
            }
            andsToDo.remove(minimum);
            process(minimum, xorsToDo, andsToDo);
        } else if (xorsToDo.size() > 0) {
            OrderNode minimum = null;
            for (OrderNode n : xorsToDo) {
                if (minimum == null || minimum.getOrder() > n.getOrder()) {
                    minimum = n;
                }
            }
            xorsToDo.remove(minimum);
            process(minimum, xorsToDo, andsToDo);
        }
    }

    private void processPending(ArrayList<OrderNode> xorsToDo, ArrayList<OrderNode> andsToDo) {
        // Resumes after a revisit with the same preference as a dead end: the lowest-order
        // parallel branch, else the lowest-order alternative, else nothing.
        ArrayList<OrderNode> toDo = (andsToDo.size() > 0 ? andsToDo : xorsToDo);
        OrderNode minimum = null;
        for (OrderNode n : toDo) {
            if (minimum == null || minimum.getOrder() > n.getOrder()) {
                minimum = n;
            }
        }
        if (minimum != null) {
            toDo.remove(minimum);
            process(minimum, xorsToDo, andsToDo);
        }
    }

    /**
     * Turns the visit sequence into creation orders and compares it with the same orders sorted
     * ascending. E.g. ids visited with orders 1, 4, 2 give usedOrder "-1-4-2-", rightOrder
     * "-1-2-4-" and a distance of 2.
     */
    private void determineDifference() {
        String usedOrder = "-";
        String ids[] = modelOrder.split("-");
        for (String id : ids) {
            // Skips the empty piece before the leading dash, ids deleted since, and placeholders
            // with order -1.
            if (!id.equals("") && nodes.containsKey(id) && nodes.get(id).getOrder() >= 0) {
                usedOrder = usedOrder + nodes.get(id).getOrder() + "-";
            }
        }
        if (usedOrder.equals("-")) return;
        // Selection sort of the creation orders gives the expected order
        String rightOrder = "-";
        // Index 0 holds the empty piece before the leading dash, so the selection sort runs from
        // index 1; split drops trailing empties. Values are compared as integers, so 10 sorts
        // after 9.
        String orders[] = usedOrder.split("-");
        for (int i = 1; i < orders.length - 1; i++) {
            int minimum = i;
            for (int j = i + 1; j < orders.length; j++) {
                if (Integer.parseInt(orders[j]) < Integer.parseInt(orders[minimum])) {
                    minimum = j;
                }
            }
            String temp = orders[i];
            orders[i] = orders[minimum];
            orders[minimum] = temp;
        }
        for (String order : orders) {
            if (!order.equals("")) {
                rightOrder = rightOrder + order + "-";
            }
        }
        // The outer dashes are cut off so split yields no empty first element; the early return
        // above guarantees at least one value.
        String[] usedOrderArray = (usedOrder.substring(1, usedOrder.length() - 1)).split("-");
        String[] rightOrderArray = (rightOrder.substring(1, rightOrder.length() - 1)).split("-");
        difference = LevenshteinDistance(usedOrderArray, rightOrderArray);
        System.out.println("usedOrder: " + usedOrder);
        System.out.println("rightOrderArray: " + rightOrder);
        System.out.println("Difference: " + difference);
        System.out.println("---");
    }

    /**
     * Edit distance over whole tokens with two rolling rows: cost is the row for the previous
     * element of s1 and newcost the current one, swapped after each row so cost ends as the last
     * row. Each cell takes the cheapest of substitution (free on equal tokens), insertion or
     * deletion; with an empty s1 the result is s0.length.
     */
    private int LevenshteinDistance(String[] s0, String[] s1) {
        int len0 = s0.length + 1;
        int len1 = s1.length + 1;
        int[] cost = new int[len0];
        int[] newcost = new int[len0];
        for (int i = 0; i < len0; i++) {
            cost[i] = i;
        }
        for (int j = 1; j < len1; j++) {
            newcost[0] = j;
            for (int i = 1; i < len0; i++) {
                int match = (s0[i - 1].equals(s1[j - 1])) ? 0 : 1;
                int cost_replace = cost[i - 1] + match;
                int cost_insert = cost[i] + 1;
                int cost_delete = newcost[i - 1] + 1;
                newcost[i] = Math.min(Math.min(cost_insert, cost_delete), cost_replace);
            }
            int[] swap = cost;
            cost = newcost;
            newcost = swap;
        }
        return cost[len0 - 1];
    }

    public int getDifference() {
        return this.difference;
    }

    protected OrderNode.TYPE getType(String activity) {
        // Only the suffix decides the type; isNode accepts exactly the suffixes that map to a type
        // other than UNKNOWN.
        if (activity.endsWith("_ACTIVITY")) {
            return OrderNode.TYPE.ACTIVITY;
        } else if (activity.endsWith("_START_EVENT")) {
            return OrderNode.TYPE.START_EVENT;
        } else if (activity.endsWith("_END_EVENT")) {
            return OrderNode.TYPE.END_EVENT;
        } else if (activity.endsWith("_XOR")) {
            return OrderNode.TYPE.XOR;
        } else if (activity.endsWith("_AND")) {
            return OrderNode.TYPE.AND;
        } else {
            return OrderNode.TYPE.UNKNOWN;
        }
    }

    protected boolean isNode(String activity) {
        return (activity.endsWith("_ACTIVITY") || activity.endsWith("_START_EVENT") || activity.endsWith("_END_EVENT") || activity.endsWith("_XOR") || activity.endsWith("_AND"));
    }

    protected boolean isStartEvent(String activity) {
        return activity.endsWith("_START_EVENT");
    }

    protected boolean isEdge(String activity) {
        return activity.endsWith("_EDGE");
    }

    protected boolean isCreate(String activity) {
        // The prefix gives the kind of change and the suffix the element, so CREATE_AND is a
        // create event for an AND node.
        return activity.startsWith("CREATE_");
    }

    protected boolean isMove(String activity) {
        return activity.startsWith("MOVE_");
    }

    protected boolean isReconnect(String activity) {
        return activity.startsWith("RECONNECT_");
    }

    protected boolean isDelete(String activity) {
        return activity.startsWith("DELETE_");
    }
}
