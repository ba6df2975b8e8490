package org.ralvovik.plugins.log.abstraction.mapping;

import org.ralvovik.plugins.conformance.LTLFormula;

/**
 * An LTL formula that must hold on the events before ("BeforeEvent") or after ("AfterEvent") the
 * event being mapped.
 */
public class EventContextCondition {

	protected String relativePosition;
	protected String ltlFormula;
	protected LTLFormula ltlParser;

	public EventContextCondition(String relativePosition, String ltlFormula) {
		this.relativePosition = relativePosition;
		this.ltlFormula = ltlFormula;
	}

	public String getRelativePosition() {
		return relativePosition;
	}

	public String getLtlFormula() {
		return ltlFormula;
	}

	/**
	 * The parsed formula; it is parsed on the first call and kept.
	 */
	public LTLFormula getLtlParser() throws Exception {
		if (ltlParser == null) {
			ltlParser = LTLFormula.parse(ltlFormula);
		}
		return ltlParser;
	}

	public String toString() {
		return relativePosition + ": " + ltlFormula;
	}
}
