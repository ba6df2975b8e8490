/*
 * Runs LogManipulatorPlugin on a two-case log, with a context subclass that fills the filter and
 * actions dialogs, and checks single filters against one event. The plugin shows the filter panel,
 * then the actions panel. Modifiers change only events that every filter keeps, and they work on a
 * copy, so the input log keeps its values.
 */
package org.ralvovik.plugins.logmanipulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import org.deckfour.uitopia.api.event.TaskListener.InteractionResult;
import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeDiscreteImpl;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.logmanipulator.GUI.ManipulatorActionsPanel;
import org.ralvovik.plugins.logmanipulator.GUI.ManipulatorFilterPanel;
import org.ralvovik.plugins.logmanipulator.model.AttributeFilter;
import org.ralvovik.plugins.logmanipulator.model.AttributeModifier;
import org.ralvovik.plugins.logmanipulator.model.AttributeTypes;
import org.ralvovik.plugins.logmanipulator.model.CaseIDFilter;
import org.ralvovik.plugins.logmanipulator.model.ExpressionTypes;

public class LogManipulatorPluginTest {

	private static final XFactory factory = XFactoryRegistry.instance().currentDefault();

	/**
	 * Two orders per case; the second carries no items.
	 */
	static XLog createLog() {
		// Case 1's first event has items -5 and case 2's has 10; both have shop north shop, and
		// each case's second event has no attributes.
		XLog log = factory.createLog(factory.createAttributeMap());
		for (String caseID : new String[] { "1", "2" }) {
			XTrace trace = factory.createTrace(factory.createAttributeMap());
			XConceptExtension.instance().assignName(trace, caseID);
			XAttributeMap attributes = factory.createAttributeMap();
			attributes.put("items", new XAttributeDiscreteImpl("items", caseID.equals("1") ? -5 : 10));
			attributes.put("shop", new XAttributeLiteralImpl("shop", "north shop"));
			trace.add(factory.createEvent(attributes));
			trace.add(factory.createEvent(factory.createAttributeMap()));
			log.add(trace);
		}
		return log;
	}

	/**
	 * Adds the filters and modifiers a user would add in the two dialogs.
	 */
	private static class User extends DefaultPluginContext {
		public InteractionResult showConfiguration(String title, JComponent panel) {
			// Any panel that is not the filter panel is cast to the actions panel. The items
			// filter keeps values from 0 to Long.MAX_VALUE, so case 1's -5 fails it.
			if (panel instanceof ManipulatorFilterPanel) {
				((ManipulatorFilterPanel) panel).getFiltersMap().put("items filter 0",
						new AttributeFilter("items", Arrays.<Object>asList(new long[] { 0, Long.MAX_VALUE }), AttributeTypes.Discrete));
				((ManipulatorFilterPanel) panel).getFiltersMap().put("Case ID filter 1",
						new CaseIDFilter(false, Arrays.<Object>asList(new int[] { 2, 9 })));
			} else {
				((ManipulatorActionsPanel) panel).getModfiersMap().put("items modifier 0",
						new AttributeModifier("items", ExpressionTypes.Mathematical, "%v * 3"));
				((ManipulatorActionsPanel) panel).getModfiersMap().put("shop modifier 1",
						new AttributeModifier("shop", "(\\w+) shop", "shop $1"));
				((ManipulatorActionsPanel) panel).getModfiersMap().put("shop modifier 2",
						new AttributeModifier("shop", ExpressionTypes.Literal, "east"));
			}
			return InteractionResult.CONTINUE;
		}
	}

	@Test
	public void manipulationModifiesACopyOfTheEventsAllFiltersKeep() {
		XLog original = createLog();
		// The plugin returns a new log instead of changing the one passed in.
		XLog modified = new LogManipulatorPlugin().getDeviationOverview(new User(), original);
		assertNotSame(original, modified);
		List<XEvent> kept = modified.get(1);
		// Case 2 passes the filters: items 10 × 3 = 30, and the literal modifier sets shop to
		// east.
		assertEquals("30", kept.get(0).getAttributes().get("items").toString());
		assertEquals("east", kept.get(0).getAttributes().get("shop").toString());
		// an event without the attribute does not pass the filter
		assertEquals(0, kept.get(1).getAttributes().size());
		// Case 1 fails the items filter because -5 < 0, so its value is left as it was.
		assertEquals("-5", modified.get(0).get(0).getAttributes().get("items").toString());
		// The input log still holds 10, so modification worked on copies.
		assertEquals("10", original.get(1).get(0).getAttributes().get("items").toString());
	}

	@Test
	public void filtersPassEventsByTypeAndBounds() {
		XEvent event = createLog().get(0).get(0);
		// An event lacking the filtered attribute is rejected.
		assertFalse(new AttributeFilter("missing", Arrays.<Object>asList("x"), AttributeTypes.Literal).keep(event, "1"));
		assertEquals(true, new AttributeFilter("shop", Arrays.<Object>asList("north shop"), AttributeTypes.Literal).keep(event, "1"));
		// -5 lies outside [-4, 0], so the discrete filter rejects it.
		assertFalse(new AttributeFilter("items", Arrays.<Object>asList(new long[] { -4, 0 }), AttributeTypes.Discrete).keep(event, "1"));
	}
}
