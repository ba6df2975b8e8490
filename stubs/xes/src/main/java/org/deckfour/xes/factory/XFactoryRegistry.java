// Stands in for the XES event-log library: holds the default factory.
package org.deckfour.xes.factory;

public class XFactoryRegistry {

	private static final XFactoryRegistry INSTANCE = new XFactoryRegistry();

	private final XFactory currentDefault = new XFactoryNaiveImpl();

	public static XFactoryRegistry instance() {
		return INSTANCE;
	}

	public XFactory currentDefault() {
		return currentDefault;
	}
}
