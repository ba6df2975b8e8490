/*
 * Holds scenario-wide simulation settings and writes them as a bpsim:ScenarioParameters element.
 * Scalar settings become attributes on the opening tag, while start, duration, warm-up and
 * property parameters become nested child elements. Attributes and children are written only when
 * set, so zero, null and false values are left out. modules[0] gates the extended settings: queue
 * type, push, pull and warm-up period.
 */
package org.ralvovik.plugins.bpsim.scenario;

import java.util.Collection;
import java.util.HashSet;

import org.ralvovik.plugins.bpsim.parameter.Parameter;
import org.ralvovik.plugins.bpsim.utility.Util;
import org.ralvovik.plugins.properties.enumerations.QueueType;

public class ScenarioParameters {

	private Parameter start;
	private Parameter duration;
	private int replication; // default value 0;
	private long seed;
	private TimeUnit baseTimeUnit;
	private String baseCurrencyUnit; // e.g. euro
	private boolean push;
	private boolean pull;
	private QueueType qType;
	private Parameter warmUpPeriod;
	private Collection<PropertyParameters> propertyParameters = new HashSet<PropertyParameters>();

	public Parameter getStart() {
		return start;
	}

	public void setStart(Parameter start) {
		this.start = start;
	}

	public Parameter getDuration() {
		return duration;
	}

	public void setDuration(Parameter duration) {
		this.duration = duration;
	}

	public int getReplication() {
		return replication;
	}

	public void setReplication(int replication) {
		this.replication = replication;
	}

	public long getSeed() {
		return seed;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	public TimeUnit getBaseTimeUnit() {
		return baseTimeUnit;
	}

	public void setBaseTimeUnit(TimeUnit baseTimeUnit) {
		this.baseTimeUnit = baseTimeUnit;
	}

	public String getBaseCurrencyUnit() {
		return baseCurrencyUnit;
	}

	public void setBaseCurrencyUnit(String baseCurrencyUnit) {
		this.baseCurrencyUnit = baseCurrencyUnit;
	}

	public Collection<PropertyParameters> getPropertyParameters() {
		return propertyParameters;
	}

	public void setPropertyParameters(Collection<PropertyParameters> propertyParameters) {
		this.propertyParameters = propertyParameters;
	}

	public boolean isPush() {
		return push;
	}

	/**
	 * Only the flag that matches the argument changes: true sets push and false sets pull. Neither
	 * call clears the other flag, so both can end up true.
	 */
	public void setPush(boolean push) {
		if (push) {
			this.push = push;
		} else {
			this.pull = !push;
		}
	}

	public QueueType getqType() {
		return qType;
	}

	public void setqType(QueueType qType) {
		this.qType = qType;
	}

	public Parameter getWarmUpPeriod() {
		return warmUpPeriod;
	}

	public void setWarmUpPeriod(Parameter warmUpPeriod) {
		this.warmUpPeriod = warmUpPeriod;
	}

	public String exportScenarioParameters(int length, boolean[] modules) {
		String ret = "";
		String lineSeparator = System.getProperty("line.separator");
		String indent = Util.Indent(length);
		ret = indent + "<bpsim:ScenarioParameters";
		// A replication of zero is treated as unset and left out of the tag.
		if (this.replication != 0) {
			ret += " replication=\"" + this.replication + "\"";
		}
		if (this.seed != 0) {
		}
		if (this.baseTimeUnit != null) {
			// The enum constant's name is written; for example, TimeUnit.min gives
			// baseTimeUnit="min".
			ret += " baseTimeUnit=\"" + this.baseTimeUnit + "\"";
		}
		if (this.baseCurrencyUnit != null) {
			ret += " baseCurrencyUnit=\"" + this.baseCurrencyUnit + "\"";
		}
		if (this.qType != null && modules[0]) {
			ret += " qType=\"" + this.qType + "\"";
		}
		if (this.push && modules[0]) {
			ret += " Push=\"" + this.push + "\"";
		}
		if (this.pull && modules[0]) {
			ret += " Pull=\"" + this.pull + "\"";
		}

		ret += ">" + lineSeparator;

		// length is raised here so that child tags sit one level inside the opening tag and
		// parameter bodies sit two levels inside it.
		length++;
		String indent1 = Util.Indent(length);

		if (this.start != null) {
			ret += indent1 + "<bpsim:Start>" + lineSeparator;
			ret += this.start.exportParameter(length + 1);
			ret += indent1 + "</bpsim:Start>" + lineSeparator;
		}
		if (this.duration != null) {
			ret += indent1 + "<bpsim:Duration>" + lineSeparator;
			ret += this.duration.exportParameter(length + 1);
			ret += indent1 + "</bpsim:Duration>" + lineSeparator;
		}
		if (this.warmUpPeriod != null && modules[0]) {
			ret += indent1 + "<bpsim:WarmUpPeriod>" + lineSeparator;
			ret += this.warmUpPeriod.exportParameter(length + 1);
			ret += indent1 + "</bpsim:WarmUpPeriod>" + lineSeparator;
		}
		// Each property group is nested at length + 1 after the increment, which is two levels
		// below the ScenarioParameters tag and one deeper than the Start and Duration tags.
		for (PropertyParameters pp : this.propertyParameters) {
			ret += pp.exportPropertyParameters(length + 1);
		}
				
		// The closing tag uses indent, which was computed before the increment, so it lines up
		// with the opening tag.
		ret += indent + "</bpsim:ScenarioParameters>" + lineSeparator;
		return ret;

	}
}
