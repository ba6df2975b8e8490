/*
 * Tests PNML import. The import plugin returns the net and its initial marking as an array and
 * registers an initial-marking connection on the context. A document without a net must fail.
 */
package org.ralvovik.plugins.pnml.importing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.ralvovik.plugins.Examples.context;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.models.connections.petrinets.behavioral.InitialMarkingConnection;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Place;
import org.ralvovik.models.semantics.petrinet.Marking;
import org.ralvovik.plugins.Examples;

public class PnmlFileImportPluginTest {

	@Test
	public void importsTheNetAndItsInitialMarking() throws Exception {
		DefaultPluginContext context = context();
		Object[] imported = (Object[]) new PnmlFileImportPlugin().importFile(context, Examples.file("orders.pnml"));
		Petrinet net = (Petrinet) imported[0];
		Marking marking = (Marking) imported[1];

		// The label adds the source file name to the net name.
		assertEquals("Order handling (imported from orders.pnml)", net.getLabel());
		assertEquals(4, net.getPlaces().size());
		assertEquals("[Receive Order, Check, Ship]", net.getTransitions().toString());
		assertEquals("start -> Receive Order", net.getEdges().iterator().next().toString());
		Place start = net.getPlaces().iterator().next();
		// The test relies on the iteration order of places: the first place is start, and it holds
		// the single token of the marking.
		assertEquals(1, marking.getOccurrences(start));
		assertEquals(1, marking.baseSet().size());
		// assertSame checks that the connection holds the very marking that was returned, not an
		// equal one.
		assertSame(marking, context.getConnectionManager().getFirstConnection(InitialMarkingConnection.class, context, net)
				.getObjectWithRole(InitialMarkingConnection.MARKING));
	}

	@Test
	public void rejectsAFileWithoutNet() {
		try {
			// 7 is the byte length of the document <pnml/>.
			new PnmlImportUtils().importPnmlFromStream(context(), new ByteArrayInputStream("<pnml/>".getBytes()), "x.pnml", 7);
			fail();
		} catch (Exception e) {
			// expected
		}
	}
}
