package org.ralvovik.plugins.log.abstraction.mapping;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ralvovik.plugins.Examples.context;
import static org.ralvovik.plugins.Examples.log;
import static org.ralvovik.plugins.Examples.mapping;
import static org.ralvovik.plugins.Examples.names;
import static org.ralvovik.plugins.Examples.trace;
import static org.ralvovik.plugins.Examples.traceNames;

import java.io.File;
import java.nio.file.Files;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.junit.Test;
import org.ralvovik.plugins.Examples;
import org.ralvovik.plugins.pnml.importing.PnmlFileImportPlugin;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;

public class EventMappingPluginTest {

	@Test
	public void mapsTheLogWithTheImportedMapping() throws Exception {
		// the usage file goes to ./out, which is made when missing
		new File("out/mappingUsage.csv").delete();
		new File("out").delete();
		XLog log = log("orders.xes");
		XLog mapped = EventMappingPlugin.eventMappingString(context(), log, mapping("mapping.xml"));

		// ###REMOVE_TRACE### drops the cancelled order c3, ###REMOVE_TASK### the noise events
		assertEquals(asList("c1", "c2", "c4"), traceNames(mapped));
		// the invoice takes the name of the activity closest in time (###CLOSEST_ACTIVITY###);
		// "log entry" is in no mapping and is kept
		assertEquals(asList("Receive Order", "Check", "Ship", "Ship", "log entry"), names(mapped, "c1"));
		// c2: the check is by Alice (condition org:resource equals Bob fails), so no Check comes
		// before the shipment and its context condition fails too
		assertEquals(asList("Receive Order", "check stock", "ship", "Receive Order"), names(mapped, "c2"));

		XEvent ship = trace(mapped, "c1").get(2);
		assertEquals("ship", ship.getAttributes().get("source").toString());
		assertEquals("3", ship.getAttributes().get("mappingId").toString());
		assertEquals("complete", ship.getAttributes().get("lifecycle:transition").toString());
		assertEquals("Ann", ship.getAttributes().get("orderTaker").toString());
		// the caller's log stays as it was
		assertEquals(4, log.size());
		assertEquals("ship", names(log, "c1").get(3));

		String usage = new String(Files.readAllBytes(new File("out/mappingUsage.csv").toPath()), "UTF-8");
		assertTrue(usage, usage.contains("3;Ship;complete;ship;2;null;1.0"));

		// with no known activity before or after it, the invoice keeps its name
		EventsToActivitiesMapping withoutReceive = mapping("mapping.xml");
		withoutReceive.remove(0);
		assertEquals(asList("receive order", "check stock", "ship", "send invoice"),
				names(EventMappingPlugin.eventMappingString(context(), log("orders.xes"), withoutReceive), "c2"));
	}

	@Test
	public void removesUnmappedEventsAndUsesTheNetsActivities() throws Exception {
		Object[] imported = (Object[]) new PnmlFileImportPlugin().importFile(context(), Examples.file("orders.pnml"));
		XLog log = log("orders.xes");
		XLog mapped = EventMappingPlugin.eventMapping(context(), log, mapping("mapping.xml"), (Petrinet) imported[0], true, false);

		assertEquals(asList("Receive Order", "Check", "Ship", "Ship"), names(mapped, "c1"));
		// the caller's log stays as it was
		assertEquals(asList("receive order", "check stock", "noise", "ship", "send invoice", "log entry"), names(log, "c1"));
		assertEquals(4, log.size());
	}

	@Test
	public void everyEventOfASeveralActivityMappingNamesTheOriginalEventAsSource() throws Exception {
		EventsToActivitiesMapping mapping = mapping("mapping.xml");
		// receive order is mapped without, ship with a context condition
		mapping.get(0).getActivities().add(new MapObject("Register", "start"));
		mapping.get(2).getActivities().add(new MapObject("Bill", "complete"));
		XLog mapped = EventMappingPlugin.eventMappingString(context(), log("orders.xes"), mapping);

		assertEquals(asList("Receive Order", "Register", "Check", "Ship", "Bill", "Bill", "log entry"), names(mapped, "c1"));
		XEvent register = trace(mapped, "c1").get(1);
		assertEquals("receive order", register.getAttributes().get("source").toString());
		assertEquals("start", register.getAttributes().get("lifecycle:transition").toString());
		assertEquals("1", register.getAttributes().get("mappingId").toString());
		assertEquals("ship", trace(mapped, "c1").get(4).getAttributes().get("source").toString());
	}

	@Test
	public void skipsAMappingWhoseContextConditionCannotBeParsed() throws Exception {
		EventsToActivitiesMapping mapping = mapping("mapping.xml");
		mapping.get(2).getContextConditions().set(0, new EventContextCondition("BeforeEvent", "<>(activity = \"Check\")"));
		XLog mapped = EventMappingPlugin.eventMappingString(context(), log("orders.xes"), mapping);

		assertEquals("ship", names(mapped, "c1").get(2));
	}
}
