/*
 * Supplies the Loans example to the tests: the XLog, plus data and temporal alignments filled by
 * ComplianceExample.createCases. It also builds a dashboard from them over amount and risk, and
 * offers a component search for the Swing tests.
 */
package org.ralvovik.plugins.complianceframework.example;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.deckfour.xes.model.XLog;
import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;
import org.ralvovik.plugins.complianceframework.model.DashboardAlignment;
import org.ralvovik.plugins.complianceframework.model.DashboardResultReplay;

/**
 * The 16 loan applications of the example, as the tests' input.
 */
public class Loans {

	public final List<DashboardAlignment> data = new ArrayList<DashboardAlignment>();
	public final List<DashboardAlignment> temporal = new ArrayList<DashboardAlignment>();
	/**
	 * Field initialisers run in order, so both lists exist before createCases fills them.
	 */
	public final XLog log = ComplianceExample.createCases(data, temporal);

	public ComplianceDashboard dashboard() {
		// Each call builds a new dashboard over the same lists and log.
		return new ComplianceDashboard(new DashboardResultReplay(data), new DashboardResultReplay(temporal), log,
				Arrays.asList("amount", "risk"));
	}

	/**
	 * The first component of this type in the hierarchy, depth-first.
	 */
	public static <T> T find(Component component, Class<T> type) {
		// A component that matches is returned before its children are searched; null comes back
		// when nothing in the hierarchy matches.
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
