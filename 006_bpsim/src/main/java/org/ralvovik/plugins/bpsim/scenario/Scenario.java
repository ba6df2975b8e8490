package org.ralvovik.plugins.bpsim.scenario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import org.ralvovik.plugins.bpsim.parameter.BPSimCalendar;
import org.ralvovik.plugins.bpsim.utility.Util;

/**
 * One simulation scenario: its scenario-wide parameters, the parameters of the elements and the
 * calendars these refer to. The id is a random UUID, which holds no underscore, so it is found
 * again when simulation results name it.
 */
public class Scenario {

	private final String id = UUID.randomUUID().toString();
	private String name;
	private Date created;
	private Date modified;
	private ScenarioParameters scenarioParameter;
	private Collection<ElementParameters> elementParameter = new ArrayList<ElementParameters>();
	private final Collection<BPSimCalendar> calendar = new ArrayList<BPSimCalendar>();

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public ScenarioParameters getScenarioParameter() {
		return scenarioParameter;
	}

	public void setScenarioParameter(ScenarioParameters scenarioParameter) {
		this.scenarioParameter = scenarioParameter;
	}

	public Collection<ElementParameters> getElementParameter() {
		return elementParameter;
	}

	public void setElementParameter(Collection<ElementParameters> elementParameter) {
		this.elementParameter = elementParameter;
	}

	/**
	 * The calendars of the scenario. Callers add to the returned collection itself.
	 */
	public Collection<BPSimCalendar> getCalendar() {
		return calendar;
	}

	/**
	 * Writes the Scenario element with, one level deeper, the scenario parameters, the element
	 * parameters and the calendars, in that order.
	 */
	public String exportScenario(int length, boolean[] modules) {
		String lineSeparator = System.getProperty("line.separator");
		String indent = Util.Indent(length);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String ret = indent + "<bpsim:Scenario id=\"" + id.replaceAll(" ", "_").toLowerCase() + "\"";
		if (name != null) {
			ret += " name=\"" + name.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
		}
		if (created != null) {
			ret += " created=\"" + sdf.format(created) + "\"";
		}
		if (modified != null) {
			ret += " modified=\"" + sdf.format(modified) + "\"";
		}
		ret += ">" + lineSeparator;
		if (scenarioParameter != null) {
			ret += scenarioParameter.exportScenarioParameters(length + 1, modules);
		}
		for (ElementParameters ep : elementParameter) {
			ret += ep.exportElementParameter(length + 1, modules);
		}
		for (BPSimCalendar cal : calendar) {
			ret += cal.exportBPSimCalendar(length + 1);
		}
		ret += indent + "</bpsim:Scenario>" + lineSeparator;
		return ret;
	}
}
