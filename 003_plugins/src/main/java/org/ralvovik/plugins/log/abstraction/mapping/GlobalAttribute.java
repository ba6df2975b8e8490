package org.ralvovik.plugins.log.abstraction.mapping;

/**
 * Copies the value of an attribute of the events named eventName to every later event of the
 * trace, under globalAttributeName.
 */
public class GlobalAttribute {

	protected String eventName;
	protected String attributeName;
	protected String globalAttributeName;
	protected String value = "";

	public GlobalAttribute(String eventName, String attributeName, String globalAttributeName) {
		this.eventName = eventName;
		this.attributeName = attributeName;
		this.globalAttributeName = globalAttributeName;
	}

	public String getEventName() {
		return eventName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getGlobalAttributeName() {
		return globalAttributeName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
