/*
 * Configurable single String data value whose non-configurable variant is InitialDataValue.
 * Validity adds one rule to the inherited check. Each element String must either be in
 * config.getRemoved() or be among the data values found in dependentProperties for the
 * ConfigurableDataValues dependency.
 */
package org.ralvovik.plugins.properties.processmodel.configurable.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurableProperty;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurablePropertyConfiguration;
import org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.ConfigurablePropertyString;
import org.ralvovik.plugins.properties.processmodel.impl.DataValues;
import org.ralvovik.plugins.properties.processmodel.impl.InitialDataValue;

/**
 * This class describes a configurable initial data value. A data value can be
 * any String.
 */
@PropertableElementProperty
public class ConfigurableInitialDataValue extends ConfigurablePropertyString {

	private static final long serialVersionUID = 7583363657336823638L;

	@Override
	public Long getID() {
		return 7583363657336823638L;
	}

	@Override
	public String getName() {
		return "Configurable Initial Data Value";
	}

	@Override
	public Collection<Class<? extends Property<?>>> getDependencies() {
		// ConfigurableDataValues is the only dependency, and isValidConfiguration reads its values
		// from dependentProperties.
		Collection<Class<? extends Property<?>>> dep = new HashSet<Class<? extends Property<?>>>();
		dep.add(ConfigurableDataValues.class);
		return dep;
	}

	@Override
	public Class<? extends Property<?>> getNonConfigurableVariant() {
		return InitialDataValue.class;
	}

	@Override
	public boolean isValidConfiguration(
			Object elements,
			ConfigurablePropertyConfiguration<List<String>> config, Map<Class<? extends ConfigurableProperty<?>>, ?> dependentProperties) {
		Pair<List<String>, List<String>> elems = (Pair<List<String>, List<String>>) elements;
		
		// The inherited checks run first, so the rule below is only tested on configurations that
		// already pass them.
		if (!super.isValidConfiguration(elements, config, dependentProperties))
			return false;
		
		// The values are looked up under ConfigurableDataValues first, and under DataValues only
		// when that key gives null. confDataVals is read only for an element that is not in the
		// removed list.
		List<String> confDataVals = (List<String>) dependentProperties.get(ConfigurableDataValues.class);
		if(confDataVals == null)
			confDataVals = (List<String>) dependentProperties.get(DataValues.class);
		
		// Example: elements [a, b], removed [b] and data values [a] give true, while data values
		// [c] give false at a. An empty element list gives true.
		for(String s : elems.getFirst()) {
			if(config.getRemoved().contains(s) || confDataVals.contains(s))
				continue;
			return false;
		}
		return true;
	}
}
