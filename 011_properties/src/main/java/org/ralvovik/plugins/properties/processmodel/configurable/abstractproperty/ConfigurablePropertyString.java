package org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty;

import java.util.List;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.imexporting.ConfigurablePropertyListStringImExporter;

/**
 * This class defines a configuration for a {@link PropertyString}. It can be
 * used to define a configurable property with a {@link PropertyString} being
 * its non-configurable variant. For this it has to be extended and the methods
 * to be implemented have to be implemented
 */
public abstract class ConfigurablePropertyString
		extends
		ConfigurablePropertySingleElement<String> {

	@Override
	public Pair<List<String>, List<String>> clone(Object element) {
		// A single String is handled as a list of Strings, so cloning and reading xml go through a
		// new ConfigurablePropertyListStringImExporter.
		return super.clone(element, ConfigurablePropertyListStringImExporter.class);
	}

	@Override
	public Object unmarshall(String xml) {
		return super.unmarshall(xml, ConfigurablePropertyListStringImExporter.class);
	}
}
