package org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty;

import java.util.List;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.imexporting.ConfigurablePropertyListDistributionImExporter;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;

/**
 * A configurable property that is either one distribution or none. Cloning and reading xml go
 * through a new ConfigurablePropertyListDistributionImExporter.
 */
public abstract class ConfigurablePropertyDistribution extends ConfigurablePropertySingleElement<Distribution> {

	private static final long serialVersionUID = -2412226950433958011L;

	@Override
	public Pair<List<Distribution>, List<Distribution>> clone(Object element) {
		return super.clone(element, ConfigurablePropertyListDistributionImExporter.class);
	}

	@Override
	public Object unmarshall(String xml) {
		return super.unmarshall(xml, ConfigurablePropertyListDistributionImExporter.class);
	}
}
