/*
 * Checks that each property's marshall and unmarshall undo each other: roundTrip writes a sample
 * value to text and reads it back through the same property instance, then compares with equals.
 * SimulationProperty is checked by its re-marshalled text and WorkSchedule by hours instead. The
 * second test covers configurable properties, whose values are pairs of lists, and their clone.
 */
package org.ralvovik.plugins.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.enumerations.DistributionType;
import org.ralvovik.plugins.properties.enumerations.QueueType;
import org.ralvovik.plugins.properties.enumerations.TimeOptions;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.TimeValue;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.TimeValueImpl;
import org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.ConfigurablePropertyListList;
import org.ralvovik.plugins.properties.processmodel.configurable.impl.ConfigurableArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.configurable.impl.ConfigurableDataValueMatrix;
import org.ralvovik.plugins.properties.processmodel.configurable.impl.ConfigurableDataValues;
import org.ralvovik.plugins.properties.processmodel.configurable.impl.ConfigurableInitialDataValue;
import org.ralvovik.plugins.properties.processmodel.impl.ArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.impl.DataValueMatrix;
import org.ralvovik.plugins.properties.processmodel.impl.DataValues;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;
import org.ralvovik.plugins.properties.processmodel.impl.NrOfResources;
import org.ralvovik.plugins.properties.processmodel.impl.OutgoingProbability;
import org.ralvovik.plugins.properties.processmodel.impl.ProcessingTime;
import org.ralvovik.plugins.properties.processmodel.impl.Role;
import org.ralvovik.plugins.properties.processmodel.impl.RunningTime;
import org.ralvovik.plugins.properties.processmodel.impl.SimulationProperty;
import org.ralvovik.plugins.properties.processmodel.impl.TaskDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.ThroughputTimeOrder;
import org.ralvovik.plugins.properties.processmodel.impl.WorkSchedule;
import org.ralvovik.plugins.properties.processmodel.impl.YerkesDodsonInterval;

public class MarshallingTest {

	/**
	 * Package-private so the numeric tests can reuse it, with the granularity fixed at minutes;
	 * mean or variance may be null for types set through minimum and maximum instead, as Uniform
	 * is below.
	 */
	static Distribution distribution(DistributionType type, Double mean, Double variance) {
		Distribution d = new Distribution();
		d.distributionType = type;
		d.timeGranularity = TimeOptions.minute;
		d.mean = mean;
		d.variance = variance;
		return d;
	}

	/**
	 * Passes only if the read-back value's equals accepts the original, so element types and boxed
	 * number types must come back unchanged.
	 */
	private static void roundTrip(Property<?> property, Object value) {
		assertEquals(value, property.unmarshall(property.marshall(value)));
	}

	@Test
	public void eachValueKindSurvivesMarshalling() {
		Distribution normal = distribution(DistributionType.Normal, 2.0, 0.5);
		// TaskDistribution and ArrivalProcess serve both as the property and, built around a
		// distribution, as its value.
		roundTrip(new TaskDistribution(), new TaskDistribution(normal));
		roundTrip(new ArrivalProcess(), new ArrivalProcess(normal));
		roundTrip(new OutgoingProbability(), 0.25);
		// The embedded double quotes must come back intact through the marshalled text.
		roundTrip(new Role(), "clerk \"senior\"");
		// A Long here and an Integer on the next line: equals between different boxed types is
		// false, so each must come back as the type it went in as.
		roundTrip(new RunningTime(), 1000L);
		roundTrip(new NrOfResources(), 3);
		HashMap<Double, Double> points = new HashMap<Double, Double>();
		points.put(1.0, 0.25);
		points.put(2.0, 0.75);
		roundTrip(new ProcessingTime(), points);
		roundTrip(new ThroughputTimeOrder(), new ArrayList<Double>(Arrays.asList(1.0, 3.0)));
		roundTrip(new DataValues(), new ArrayList<String>(Arrays.asList("a", "b")));
		HashMap<Pair<String, String>, Double> matrix = new HashMap<Pair<String, String>, Double>();
		matrix.put(new Pair<String, String>("a", "b"), 0.5);
		matrix.put(new Pair<String, String>("b", "a"), 1.0);
		roundTrip(new DataValueMatrix(), matrix);
		HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>> yerkesDodson = new HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>>();
		yerkesDodson.put(UUID.randomUUID(), new HashMap<Pair<Double, Double>, Distribution>());
		// Fills the only inner map, reached through the outer map's values, with one interval from
		// 0 to 5.
		yerkesDodson.values().iterator().next().put(new Pair<Double, Double>(0.0, 5.0), normal);
		roundTrip(new YerkesDodsonInterval(), yerkesDodson);

		SimulationProperty simProp = new SimulationProperty();
		simProp.setqType(QueueType.LiFo);
		simProp.setPush(false);
		simProp.setWarmUpPeriod(5);
		// Compared by text rather than by equals: the value read back must marshall to the same
		// XML as the original.
		String xml = simProp.marshall(simProp);
		assertEquals(xml, simProp.marshall(simProp.unmarshall(xml)));

		// Built with 1.0 and then set to days, so it reads back as 24 hours; the 8.0 value keeps
		// its default granularity and is expected back as 8 hours.
		TimeValue day = new TimeValueImpl(1.0);
		day.setTimeGranularity(TimeOptions.day);
		WorkSchedule schedule = new WorkSchedule();
		List<TimeValue> read = (List<TimeValue>) schedule.unmarshall(schedule.marshall(Arrays.asList(new TimeValueImpl(8.0), day)));
		assertEquals(Arrays.asList(8.0, 24.0), Arrays.asList(read.get(0).toHours(), read.get(1).toHours()));
	}

	@Test
	public void configurableValuesSurviveMarshallingAndCloning() {
		Distribution d1 = distribution(DistributionType.Constant, 1.0, null);
		Distribution d2 = distribution(DistributionType.Uniform, null, null);
		d2.minimum = 1.0;
		d2.maximum = 4.0;
		// d2 sits in both lists; after the round trip the lists are compared by equals, not by
		// identity.
		Pair<List<Distribution>, List<Distribution>> distributions = new Pair<List<Distribution>, List<Distribution>>(
				Arrays.asList(d1, d2), Arrays.asList(d2));
		roundTrip(new ConfigurableArrivalProcess(), distributions);
		assertEquals(distributions, new ConfigurableArrivalProcess().clone(distributions));

		Pair<List<String>, List<String>> strings = new Pair<List<String>, List<String>>(Arrays.asList("x", "y"),
				Arrays.asList("y"));
		roundTrip(new ConfigurableDataValues(), strings);
		roundTrip(new ConfigurableInitialDataValue(), strings);
		assertEquals(strings, new ConfigurableInitialDataValue().clone(strings));
		// The clone is equal to the original yet holds a new first list rather than the original's
		// list object.
		assertNotSame(strings.getFirst(), new ConfigurableInitialDataValue().clone(strings).getFirst());

		List<Object> entry = Arrays.<Object>asList("a", "b", 0.5);
		roundTrip(new ConfigurableDataValueMatrix(), new Pair<List<List<Object>>, List<List<Object>>>(
				Arrays.asList(entry), Arrays.asList(entry)));
		// Minimal subclass so the base class's marshall and unmarshall can run on mixed element
		// types; roundTrip never calls these overrides, so what they return does not matter here.
		ConfigurablePropertyListList mixed = new ConfigurablePropertyListList() {
			public Class<? extends Property<?>> getNonConfigurableVariant() {
				return null;
			}

			public Long getID() {
				return 0L;
			}

			public String getName() {
				return "mixed";
			}

			public Pair<List<List<Object>>, List<List<Object>>> clone(Object element) {
				return null;
			}
		};
		// One element of each kind (string, double, integer, boolean, distribution); each must
		// come back as the same type for the list equals to hold.
		List<Object> mixedEntry = Arrays.<Object>asList("s", 2.0, 3, true, distribution(DistributionType.NegativeExponential, 4.0, null));
		roundTrip(mixed, new Pair<List<List<Object>>, List<List<Object>>>(Arrays.asList(mixedEntry),
				new ArrayList<List<Object>>()));
	}
}
