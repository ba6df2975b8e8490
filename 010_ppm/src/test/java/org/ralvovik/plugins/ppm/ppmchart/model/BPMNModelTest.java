/*
 * Checks the hop distances of BPMNModel on the example session and on a small built session in
 * which an edge is reconnected and a node deleted. It also checks the distance from the start
 * taken by DurationModel. Unreachable or unknown ids give positive infinity from BPMNModel and
 * Long.MAX_VALUE from DurationModel, rather than an exception.
 */
package org.ralvovik.plugins.ppm.ppmchart.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.ralvovik.plugins.ppm.ExportPPMCharts;
import org.ralvovik.plugins.ppm.Sessions;

public class BPMNModelTest {

	private static final double INF = Double.POSITIVE_INFINITY;

	@Test
	public void distancesCountHopsOverNodesAndEdges() throws Exception {
		BPMNModel model = new BPMNModel(ExportPPMCharts.convertTrace(Sessions.load().get(0)), true, false, true);
		// A node is zero hops from itself, and an edge counts as one hop, so a node and an
		// adjacent edge are 1 apart.
		assertEquals(0, model.getDistance("a1", "a1"), 0);
		assertEquals(1, model.getDistance("a1", "e1"), 0);
		assertEquals(2, model.getDistance("s1", "a1"), 0);
		assertEquals(4, model.getDistance("a2", "a3"), 0);
		// a4 was never connected; "" is an event without id.
		assertEquals(INF, model.getDistance("a2", "a4"), 0);
		// An empty id and an id that never occurs in the session both give infinity instead of
		// failing.
		assertEquals(INF, model.getDistance("", "a1"), 0);
		assertEquals(INF, model.getDistance("a1", "zz"), 0);
	}

	@Test
	public void reconnectsAndDeletesChangeTheDiagram() {
		String[] session = { "0:00 CREATE_ACTIVITY a 0 0", "0:01 CREATE_ACTIVITY b 0 0", "0:02 CREATE_ACTIVITY c 0 0",
				"0:03 CREATE_EDGE e a>b", "0:04 RECONNECT_EDGE e a>c", "0:05 DELETE_ACTIVITY c" };
		// After the reconnect, e runs a>c, so b is cut off from a while c stays two hops away (a,
		// e, c). This holds even after c's delete when the first two flags are true.
		BPMNModel kept = new BPMNModel(ExportPPMCharts.convertTrace(Sessions.trace("1", session)), true, true, true);
		assertEquals(INF, kept.getDistance("a", "b"), 0);
		assertEquals(2, kept.getDistance("a", "c"), 0);
		// Without a start event, the start is every node that no edge targets: a and b.
		assertEquals(2, kept.getDistanceFromStart("c", "Distance from start"), 0);
		assertEquals(0, kept.getDistanceFromStart("b", "Distance from start"), 0);
		// The same session with the first two flags false gives infinity for a to c.
		BPMNModel dropped = new BPMNModel(ExportPPMCharts.convertTrace(Sessions.trace("1", session)), false, false, true);
		assertEquals(INF, dropped.getDistance("a", "c"), 0);
	}

	@Test
	public void distanceFromStartBeginsAtTheLastStartEvent() throws Exception {
		// Counts from the last start event, so s1 is 0 and the unconnected a4 gets Long.MAX_VALUE.
		DurationModel model = DurationModel.getInstance(ExportPPMCharts.convertTrace(Sessions.load().get(0)), "Distance from start");
		assertEquals(0, model.getDistanceValue("s1"));
		assertEquals(10, model.getDistanceValue("end1"));
		assertEquals(Long.MAX_VALUE, model.getDistanceValue("a4"));
	}
}
