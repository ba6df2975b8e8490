/*
 * Builds the test inputs: Declare maps from the bundled template language, XES logs from short
 * event strings, and a plugin context that answers configuration dialogs by typing into their text
 * fields. Maps are assembled directly on an AssignmentModel, which reuses one activity per name,
 * so every mention of a name is the same object. An event takes its name from the first word of
 * its string and numeric attributes from later name=value words.
 */
package org.ralvovik.plugins;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.deckfour.uitopia.api.event.TaskListener.InteractionResult;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeContinuousImpl;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.deckfour.xes.model.impl.XAttributeMapImpl;
import org.deckfour.xes.model.impl.XEventImpl;
import org.deckfour.xes.model.impl.XLogImpl;
import org.deckfour.xes.model.impl.XTraceImpl;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.plugins.DataAwareComplianceCheckerDeclare;
import org.ralvovik.plugins.DeclareMapWithData.dialogs.AddVariablesPanel;
import org.ralvovik.plugins.declareminer.visualizing.ActivityDefinition;
import org.ralvovik.plugins.declareminer.visualizing.AssignmentModel;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate;
import org.ralvovik.plugins.declareminer.visualizing.DeclareMap;
import org.ralvovik.plugins.declareminer.visualizing.IItem;
import org.ralvovik.plugins.declareminer.visualizing.Language;
import org.ralvovik.plugins.declareminer.visualizing.LanguageGroup;

/** Inputs for the tests: Declare maps, logs, and a context that fills in the dialogs. */
public class Fixtures {

	/**
	 * Loaded once, when the class is initialised, from the checker plug-in. templates() and map()
	 * both read it, so they share the same template objects.
	 */
	public static final Language LANGUAGE = new DataAwareComplianceCheckerDeclare().getLanguage();

	/** The binary templates of the bundled language. */
	public static List<ConstraintTemplate> templates() {
		// This is a copy, because the children of groups are appended to it during the scan. The
		// index loop then also visits the appended items, flattening nested groups breadth-first:
		// top-level templates come first, then those of groups in the order they are reached.
		List<IItem> items = new ArrayList<IItem>(LANGUAGE.getChildren());
		List<ConstraintTemplate> templates = new ArrayList<ConstraintTemplate>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof LanguageGroup) {
				items.addAll(((LanguageGroup) items.get(i)).getChildren());
			} else {
				// Any item that is not a group is cast to a template, which holds for the two
				// IItem implementations in the package.
				templates.add((ConstraintTemplate) items.get(i));
			}
		}
		return templates;
	}

	/** A map with one binary constraint per {template name, first activity, second activity}. */
	public static DeclareMap map(String[]... constraints) {
		// Each call starts a fresh model on the shared language.
		AssignmentModel model = new AssignmentModel(LANGUAGE);
		for (String[] c : constraints) {
			// A name matching no template adds nothing and raises no error.
			for (ConstraintTemplate template : templates()) {
				if (template.getName().equals(c[0])) {
					// Every constraint gets id 0; definitions are told apart by identity.
					ConstraintDefinition cd = new ConstraintDefinition(0, model, template);
					// Only the first two parameters are filled: c[1] goes to parameter 0 and c[2]
					// to parameter 1.
					for (int k = 0; k < 2; k++) {
						// Reuses an existing activity with the same name, so "Approve-complete" is
						// a single activity shared by both constraints of orders().
						ActivityDefinition a = model.activityDefinitionWithName(c[k + 1]);
						if (a == null) {
							a = model.addActivityDefinition(0);
							a.setName(c[k + 1]);
						}
						cd.addBranch(template.getParameters().get(k), a);
					}
					model.addConstraintDefiniton(cd);
				}
			}
		}
		return new DeclareMap(model);
	}

	/** The example's map: Submit response Approve, Approve precedence Pay, with lifecycle suffixes. */
	public static DeclareMap orders() {
		// The names carry a "-complete" suffix that the events of ordersLog lack.
		return map(new String[] { "response", "Submit-complete", "Approve-complete" },
				new String[] { "precedence", "Approve-complete", "Pay-complete" });
	}

	/** The example log (example/orders.xes). */
	public static XLog ordersLog() {
		// order2 pays without approving, order3 ends with a Submit that nothing follows, and
		// order4 has no Submit at all; only order1 runs straight through.
		return log(trace("order1", "Submit amount=500", "Approve", "Pay"), trace("order2", "Submit amount=50", "Pay"),
				trace("order3", "Submit amount=2000", "Approve", "Pay", "Submit amount=300"),
				trace("order4", "Approve", "Pay"));
	}

	public static XLog log(XTrace... traces) {
		XLog log = new XLogImpl(new XAttributeMapImpl());
		for (XTrace trace : traces) {
			log.add(trace);
		}
		return log;
	}

	public static XTrace trace(String name, String... events) {
		XTrace trace = new XTraceImpl(new XAttributeMapImpl());
		// The trace's concept:name is the name the checker reports among the failed traces.
		trace.getAttributes().put("concept:name", new XAttributeLiteralImpl("concept:name", name));
		for (String event : events) {
			trace.add(event(event));
		}
		return trace;
	}

	/** "A x=3" is an event named A with the number attribute x. */
	public static XEvent event(String text) {
		// Splits on single spaces, so names cannot contain spaces. "Submit amount=500" gives an
		// event named Submit with the continuous attribute amount set to 500.0. A value that does
		// not parse as a double throws NumberFormatException.
		String[] parts = text.split(" ");
		XEvent event = new XEventImpl(new XAttributeMapImpl());
		event.getAttributes().put("concept:name", new XAttributeLiteralImpl("concept:name", parts[0]));
		for (int i = 1; i < parts.length; i++) {
			String[] value = parts[i].split("=");
			event.getAttributes().put(value[0], new XAttributeContinuousImpl(value[0], Double.parseDouble(value[1])));
		}
		return event;
	}

	/** A context whose dialogs get the given variables and guards typed in, or are cancelled. */
	public static class Dialogs extends DefaultPluginContext {
		/**
		 * variables feed the variables dialog and guards feed the guards dialog; cancel decides
		 * every dialog's answer.
		 */
		final String[] variables;
		final String[] guards;
		final boolean cancel;

		public Dialogs(boolean cancel, String[] variables, String... guards) {
			this.cancel = cancel;
			this.variables = variables;
			this.guards = guards;
		}

		/**
		 * For the variables panel, each variable is typed into the first field and an action event
		 * is fired, as pressing Enter would. For any other panel, guard i goes into field i, so
		 * more guards than fields throws IndexOutOfBoundsException.
		 */
		public InteractionResult showConfiguration(String title, JComponent panel) {
			List<JTextField> fields = new ArrayList<JTextField>();
			collect(panel, fields);
			if (panel instanceof AddVariablesPanel) {
				for (String variable : variables) {
					fields.get(0).setText(variable);
					fields.get(0).postActionEvent();
				}
			} else {
				for (int i = 0; i < guards.length; i++) {
					fields.get(i).setText(guards[i]);
				}
			}
			// The values are typed in before the answer is chosen, so a cancelled dialog has still
			// been filled.
			return cancel ? InteractionResult.CANCEL : InteractionResult.CONTINUE;
		}

		/**
		 * Collects depth-first in component order and does not look inside a JTextField itself.
		 */
		public static void collect(Container container, List<JTextField> fields) {
			for (Component c : container.getComponents()) {
				if (c instanceof JTextField) {
					fields.add((JTextField) c);
				} else if (c instanceof Container) {
					collect((Container) c, fields);
				}
			}
		}
	}
}
