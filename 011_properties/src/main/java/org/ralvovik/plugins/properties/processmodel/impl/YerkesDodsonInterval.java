/*
 * Holds, for manual tasks, a two-level map: originator UUID to a map from (low, high) intervals to
 * a Distribution. marshall flattens it into one valueEntry line per interval, carrying the
 * distribution's one-line text, and unmarshall regroups those lines by originator and rebuilds
 * each Distribution from that text. The default is an empty map, compare treats every two values
 * as equal, and the generic GUIPropertyDefault editor is used.
 */
package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.HighLevelProperty;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIPropertyDefault;

/**
 * The duration of a manual task per originator as a function of the queue length: for each
 * originator (by ID), each queue-length interval (low, high) maps to a distribution.
 */
@PropertableElementProperty
public class YerkesDodsonInterval extends HighLevelProperty<HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>>> {

	private static final long serialVersionUID = 344654201L;

	@Override
	public Long getID() {
		return 344654201L;
	}

	@Override
	public String getName() {
		return "Yerkes-Dodson Interval";
	}

	@Override
	public HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>> getDefaultValue() {
		return new HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>>();
	}

	@Override
	public int compare(Object o1, Object o2) {
		return 0;
	}

	@Override
	public HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>> clone(Object element) {
		// Copies both map levels, so adding or removing intervals in the copy leaves the original
		// unchanged; the Distribution objects themselves are shared.
		HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>> ret = getDefaultValue();
		for (Map.Entry<UUID, HashMap<Pair<Double, Double>, Distribution>> entry : ((Map<UUID, HashMap<Pair<Double, Double>, Distribution>>) element)
				.entrySet()) {
			ret.put(entry.getKey(), new HashMap<Pair<Double, Double>, Distribution>(entry.getValue()));
		}
		return ret;
	}

	/**
	 * Writes one line per interval, for example
	 * <valueEntry originator="…" low="0.0" high="5.0" value="type=Normal;…"/>.
	 */
	@Override
	public String marshall(Object value) {
		// An originator whose interval map is empty writes no line, so unmarshall will not
		// recreate it.
		String ret = "";
		for (Map.Entry<UUID, HashMap<Pair<Double, Double>, Distribution>> entry : ((Map<UUID, HashMap<Pair<Double, Double>, Distribution>>) value)
				.entrySet()) {
			for (Map.Entry<Pair<Double, Double>, Distribution> interval : entry.getValue().entrySet()) {
				// UUID and Double values go in through toString, for example low="0.0";
				// distributionValue has no quotes, so the value attribute stays well formed.
				ret += "<valueEntry originator=\"" + entry.getKey() + "\" low=\"" + interval.getKey().getFirst()
						+ "\" high=\"" + interval.getKey().getSecond() + "\" value=\""
						+ interval.getValue().distributionValue() + "\"/>\n";
			}
		}
		return ret;
	}

	@Override
	public Object unmarshall(String xml) {
		HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>> ret = getDefaultValue();
		ArrayList<String> originators = unmarshallValues(xml, "originator");
		ArrayList<String> lows = unmarshallValues(xml, "low");
		ArrayList<String> highs = unmarshallValues(xml, "high");
		ArrayList<String> values = unmarshallValues(xml, "value");
		// The four lists are matched by index; for example two lines for one originator with
		// intervals (0.0, 5.0) and (5.0, 10.0) become two entries of one inner map, and a repeated
		// interval keeps the last distribution.
		for (int i = 0; i < values.size(); i++) {
			// UUID.fromString throws IllegalArgumentException on text that is not a UUID.
			UUID originator = UUID.fromString(originators.get(i));
			if (!ret.containsKey(originator)) {
				ret.put(originator, new HashMap<Pair<Double, Double>, Distribution>());
			}
			// Always a plain Distribution, whatever subclass was marshalled, since only the fields
			// from distributionValue were written.
			ret.get(originator).put(new Pair<Double, Double>(Double.valueOf(lows.get(i)), Double.valueOf(highs.get(i))),
					new Distribution(values.get(i)));
		}
		return ret;
	}

	@Override
	public GUIProperty<HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>>> getGUIProperty() {
		return new GUIPropertyDefault<HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>>>();
	}

	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		Set<Constructs> constructs = new HashSet<Constructs>();
		constructs.add(Constructs.ManualTask);
		return constructs;
	}
}
