package org.ralvovik.plugins.ppm.statistics.ordermodel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.ralvovik.plugins.ppm.ExportPPMCharts;
import org.ralvovik.plugins.ppm.Sessions;

public class OrderModelTest {

	private static int difference(String... events) {
		return new OrderModel(ExportPPMCharts.convertTrace(Sessions.trace("1", events))).getDifference();
	}

	@Test
	public void walkingNodesOutOfCreationOrderCostsEdits() {
		// Walked s, a, b but created s, b, a.
		assertEquals(2, difference("0:00 CREATE_START_EVENT s 0 0", "0:01 CREATE_ACTIVITY b 0 0", "0:02 CREATE_ACTIVITY a 0 0",
				"0:03 CREATE_EDGE e1 s>a", "0:04 CREATE_EDGE e2 a>b"));
		assertEquals(0, difference("0:00 CREATE_START_EVENT s 0 0", "0:01 CREATE_ACTIVITY a 0 0", "0:02 CREATE_ACTIVITY b 0 0",
				"0:03 CREATE_EDGE e1 s>a", "0:04 CREATE_EDGE e2 a>b"));
	}

	@Test
	public void sessionsWithoutStartEventHaveNoDifference() {
		// Every node lies on a cycle, so no start node is found.
		assertEquals(0, difference("0:00 CREATE_ACTIVITY a 0 0", "0:01 CREATE_ACTIVITY b 0 0", "0:02 CREATE_EDGE e1 a>b",
				"0:03 CREATE_EDGE e2 b>a"));
		// A node deleted with its edge is only known as an edge end.
		assertEquals(0, difference("0:00 CREATE_ACTIVITY a 0 0", "0:01 CREATE_ACTIVITY b 0 0", "0:02 CREATE_EDGE e1 a>b",
				"0:03 DELETE_EDGE e1", "0:04 DELETE_ACTIVITY a"));
	}
}
