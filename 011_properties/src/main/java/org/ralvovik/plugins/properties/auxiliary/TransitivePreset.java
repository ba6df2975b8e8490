/*
 * Orders configurable properties so that each property comes after the properties its dependencies
 * name. Each pass moves the first remaining property whose dependencies are all already placed. If
 * a pass moves none, the cycle or gap is printed and null returned.
 */
package org.ralvovik.plugins.properties.auxiliary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurableProperty;

public class TransitivePreset {

	public static List<ConfigurableProperty<?>> computeOrderingProperties(Collection<ConfigurableProperty<?>> properties) {
		try {
		List<ConfigurableProperty<?>> orderedProperties = new ArrayList<ConfigurableProperty<?>>();
		List<ConfigurableProperty<?>> inputProperties = new ArrayList<ConfigurableProperty<?>>(properties);
		while (!inputProperties.isEmpty()) {
			boolean elementAdded = false;
			for (ConfigurableProperty<?> prop : inputProperties) {
				if (satisfiedPrefix(orderedProperties, prop)) {
					orderedProperties.add(prop);
					// Removing during the for-each is followed at once by break, so the iterator
					// is not used again.
					inputProperties.remove(prop);
					elementAdded = true;
					break;
				}
			}
			if (!elementAdded) {
				throw new Exception("We cannot solve the puzzle");
			}
		}
		return orderedProperties;
		}
		catch (Exception e) {
			System.out.print(e);
			// Reflection failures from satisfiedPrefix also end up here and return null.
			return null;
		}
	}

	private static boolean satisfiedPrefix(List<ConfigurableProperty<?>> elements, ConfigurableProperty<?> element) throws InstantiationException, IllegalAccessException {
		// Each dependency class is instantiated reflectively and matched with contains, so
		// Property equality decides whether it is already placed; an empty dependency set is
		// always satisfied.
		Collection<Class<? extends Property<?>>> prefix = element.getDependencies();
		for (Class<? extends Property<?>> prop : prefix) {
			if (!elements.contains(prop.newInstance())) {
				return false;
			}
		}
		return true;
	}
	
}
