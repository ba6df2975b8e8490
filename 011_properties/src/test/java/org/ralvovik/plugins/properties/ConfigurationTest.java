/*
 * JUnit tests of configurable properties, each of which takes a pair of value lists and a
 * configuration naming removed and kept values. The tests check that valid configurations are
 * accepted and instantiate to the remaining values, that contradictory or incomplete ones are
 * refused or throw, and that TransitivePreset puts ConfigurableDataValues before
 * ConfigurableInitialDataValue. config builds a fixed configuration from two lists, and
 * MarshallingTest.distribution supplies the distributions used.
 */
package org.ralvovik.plugins.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.auxiliary.TransitivePreset;
import org.ralvovik.plugins.properties.enumerations.DistributionType;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurableProperty;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurablePropertyConfiguration;
import org.ralvovik.plugins.properties.processmodel.configurable.impl.ConfigurableArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.configurable.impl.ConfigurableDataValues;
import org.ralvovik.plugins.properties.processmodel.configurable.impl.ConfigurableInitialDataValue;
import org.ralvovik.plugins.properties.processmodel.impl.ArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;

public class ConfigurationTest {

	/**
	 * An empty map passed as the third argument of isValidConfiguration wherever no values of
	 * other properties are supplied.
	 */
	private static final Map<Class<? extends ConfigurableProperty<?>>, ?> NONE = Collections.emptyMap();

	/**
	 * The returned configuration hands back the two given lists unchanged from getRemoved and
	 * getNonRemoved.
	 */
	static <K> ConfigurablePropertyConfiguration<List<K>> config(final List<K> removed, final List<K> nonRemoved) {
		return new ConfigurablePropertyConfiguration<List<K>>() {
			public List<K> getRemoved() {
				return removed;
			}

			public List<K> getNonRemoved() {
				return nonRemoved;
			}
		};
	}

	/**
	 * Shared input: first list a, b, c and second list b, c.
	 */
	private final Pair<List<String>, List<String>> values = new Pair<List<String>, List<String>>(Arrays.asList("a",
			"b", "c"), Arrays.asList("b", "c"));

	@Test
	public void configurationInstantiatesConfigurableValues() {
		ConfigurableDataValues dataValues = new ConfigurableDataValues();
		ConfigurablePropertyConfiguration<List<String>> total = config(Arrays.asList("b"), Arrays.asList("c"));
		assertTrue(dataValues.isValidConfiguration(values, total, NONE));
		assertTrue(dataValues.isTotalConfiguration(values, total));
		// Removing b and keeping c is total, so instantiateTotal gives one list: a, b, c without
		// b, that is a, c.
		assertEquals(Arrays.asList("a", "c"), dataValues.instantiateTotal(values, total));

		// Only b is removed and nothing is kept, so the configuration is not total; instantiate
		// drops b from both lists, giving (a, c) and (c).
		ConfigurablePropertyConfiguration<List<String>> partial = config(Arrays.asList("b"), Arrays.<String>asList());
		assertFalse(dataValues.isTotalConfiguration(values, partial));
		assertEquals(new Pair<List<String>, List<String>>(Arrays.asList("a", "c"), Arrays.asList("c")),
				dataValues.instantiate(values, partial));

		Distribution d1 = MarshallingTest.distribution(DistributionType.Constant, 1.0, null);
		Distribution d2 = MarshallingTest.distribution(DistributionType.Constant, 2.0, null);
		Pair<List<Distribution>, List<Distribution>> arrivals = new Pair<List<Distribution>, List<Distribution>>(
				Arrays.asList(d1, d2), Arrays.asList(d1, d2));
		// Removing d1 and keeping d2 leaves d2, which must equal an ArrivalProcess copied from d2,
		// class included.
		Object arrival = new ConfigurableArrivalProcess().instantiateTotal(arrivals,
				config(Arrays.asList(d1), Arrays.asList(d2)));
		assertEquals(new ArrivalProcess(d2), arrival);
	}

	@Test
	public void invalidConfigurationsAreRefused() {
		ConfigurableDataValues dataValues = new ConfigurableDataValues();
		// Removing a, which is in the first list but not in the second, is refused, and so is
		// naming b as both removed and kept.
		assertFalse(dataValues.isValidConfiguration(values, config(Arrays.asList("a"), Arrays.<String>asList()), NONE));
		assertFalse(dataValues.isValidConfiguration(values, config(Arrays.asList("b"), Arrays.asList("b")), NONE));

		Distribution d1 = MarshallingTest.distribution(DistributionType.Constant, 1.0, null);
		Distribution d2 = MarshallingTest.distribution(DistributionType.Constant, 2.0, null);
		Pair<List<Distribution>, List<Distribution>> arrivals = new Pair<List<Distribution>, List<Distribution>>(
				Arrays.asList(d1, d2), Arrays.asList(d1, d2));
		ConfigurableArrivalProcess arrivalProcess = new ConfigurableArrivalProcess();
		// For the arrival process, keeping both distributions with none removed is refused, and so
		// is removing both with none kept.
		assertFalse(arrivalProcess.isValidConfiguration(arrivals, config(Arrays.<Distribution>asList(), Arrays.asList(d1, d2)), NONE));
		assertFalse(arrivalProcess.isValidConfiguration(arrivals, config(Arrays.asList(d1, d2), Arrays.<Distribution>asList()), NONE));

		ConfigurableInitialDataValue initial = new ConfigurableInitialDataValue();
		Pair<List<String>, List<String>> initials = new Pair<List<String>, List<String>>(Arrays.asList("x", "y"),
				Arrays.asList("y"));
		// Values already known for ConfigurableDataValues: only x, passed as the third argument
		// below.
		Map<Class<? extends ConfigurableProperty<?>>, List<String>> known = Collections
				.<Class<? extends ConfigurableProperty<?>>, List<String>>singletonMap(ConfigurableDataValues.class, Arrays.asList("x"));
		// With x known, removing y is accepted while keeping y is refused.
		assertTrue(initial.isValidConfiguration(initials, config(Arrays.asList("y"), Arrays.<String>asList()), known));
		assertFalse(initial.isValidConfiguration(initials, config(Arrays.<String>asList(), Arrays.asList("y")), known));
		// An empty configuration gives no single value: instantiateTotal must throw
		// NullPointerException with the message checked below.
		try {
			initial.instantiateTotal(initials, config(Arrays.<String>asList(), Arrays.<String>asList()));
			fail("a partial configuration gives no single value");
		} catch (NullPointerException e) {
			assertEquals("Not a complete configuration", e.getMessage());
		}
	}

	@Test
	public void dependenciesOrderConfigurableProperties() {
		// Given the initial-value property first, the ordering must put ConfigurableDataValues
		// first; with ConfigurableDataValues left out, the result is null.
		List<ConfigurableProperty<?>> ordered = TransitivePreset.computeOrderingProperties(Arrays
				.<ConfigurableProperty<?>>asList(new ConfigurableInitialDataValue(), new ConfigurableDataValues()));
		assertEquals(Arrays.asList(new ConfigurableDataValues(), new ConfigurableInitialDataValue()), ordered);
		assertNull(TransitivePreset.computeOrderingProperties(Arrays
				.<ConfigurableProperty<?>>asList(new ConfigurableInitialDataValue())));
	}
}
