/*
 * Demo entry point. It builds an order-handling process tree with simulation properties attached
 * and hands it to the host's plug-in runner. With zero or one argument, the runner gets the
 * converter plug-in, the tree and the output file. With two arguments, the tree is converted here
 * and the plug-in named second receives the BPSim model and the file. The JVM exits with the
 * runner's return value.
 */
package org.ralvovik.plugins.bpsim.example;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.ralvovik.framework.boot.PluginRunner;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.bpsim.ProcessTree2BPSimConverter;
import org.ralvovik.plugins.bpsim.scenario.BPSim;
import org.ralvovik.plugins.properties.enumerations.DistributionType;
import org.ralvovik.plugins.properties.enumerations.TimeOptions;
import org.ralvovik.plugins.properties.processmodel.TimeValue;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.TimeValueImpl;
import org.ralvovik.plugins.properties.processmodel.impl.ArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.impl.AutomaticDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.DataValueMatrix;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;
import org.ralvovik.plugins.properties.processmodel.impl.InitialDataValue;
import org.ralvovik.plugins.properties.processmodel.impl.NrOfResources;
import org.ralvovik.plugins.properties.processmodel.impl.OutgoingProbability;
import org.ralvovik.plugins.properties.processmodel.impl.SimulationProperty;
import org.ralvovik.plugins.properties.processmodel.impl.TaskDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.ThroughputTime;
import org.ralvovik.plugins.properties.processmodel.impl.WorkSchedule;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.impl.AbstractBlock;
import org.ralvovik.processtree.impl.AbstractOriginator;
import org.ralvovik.processtree.impl.AbstractTask;
import org.ralvovik.processtree.impl.EdgeImpl;
import org.ralvovik.processtree.impl.ExpressionImpl;
import org.ralvovik.processtree.impl.ProcessTreeImpl;
import org.ralvovik.processtree.impl.VariableImpl;

/**
 * Builds a small process tree with simulation properties, as a miner of the host would hand it
 * over, runs "Process Tree to BPSim converter" on it and exports the result through "BPSim
 * export" to the file named by the first argument (default order-handling.bpmn), or through the
 * export plug-in named by the second argument.
 */
public class ProcessTree2BPSimExample {

	public static void main(String[] args) throws Exception {
		File output = new File(args.length > 0 ? args[0] : "order-handling.bpmn");
		if (args.length < 2) {
			// System.exit ends the JVM, so the lines below run only with at least two arguments.
			System.exit(PluginRunner.run(false, output, "Process Tree to BPSim converter", buildTree()));
		}
		// An export plug-in named as the second argument is handed the converted model instead.
		BPSim bpsim = new ProcessTree2BPSimConverter().converterDefaultPlugin(new DefaultPluginContext(), buildTree());
		// Unlike the call above, the runner's file argument is null and the output file is passed
		// as an input after the model.
		System.exit(PluginRunner.run(false, null, args[1], bpsim, output));
	}

	/**
	 * Register; then Auto approve (0.3) or Review and Approve (0.7); then Ship standard or Ship
	 * express, chosen by the guard on the variable amount.
	 */
	public static ProcessTreeImpl buildTree() {
		ProcessTreeImpl tree = new ProcessTreeImpl("Order handling");
		SimulationProperty simulation = new SimulationProperty();
		simulation.setNrSubRuns(5);
		simulation.setLengthOfSubRuns(100);
		// A fresh empty property object serves as the key and the filled one as the value; every
		// setIndependentProperty call below follows this pattern.
		tree.setIndependentProperty(new SimulationProperty(), simulation);
		// Only the mean, 0.5 in hours, is set for the negative exponential arrivals; the other
		// distribution fields stay null.
		tree.setIndependentProperty(new ArrivalProcess(), new ArrivalProcess(distribution(DistributionType.NegativeExponential, TimeOptions.hour, 0.5, null, null, null)));

		Originator clerk = tree.addOriginator(new AbstractOriginator.Resource("Clerk"));
		// The Clerk resource has two units.
		clerk.setIndependentProperty(new NrOfResources(), 2);
		ArrayList<TimeValue> schedule = new ArrayList<TimeValue>();
		schedule.add(new TimeValueImpl(8));
		schedule.add(new TimeValueImpl(16));
		clerk.setIndependentProperty(new WorkSchedule(), schedule);
		// The Manager role gets no resource count or schedule.
		Originator manager = tree.addOriginator(new AbstractOriginator.Role("Manager"));

		VariableImpl amount = tree.addVariable(new VariableImpl("amount"));
		// The variable starts at "low".
		amount.setIndependentProperty(new InitialDataValue(), "low");
		HashMap<Pair<String, String>, Double> jumps = new HashMap<Pair<String, String>, Double>();
		jumps.put(new Pair<String, String>("low", "low"), 0.6);
		jumps.put(new Pair<String, String>("low", "high"), 0.4);
		// Keyed by value pairs. The two entries starting from low sum to 1, and no entry starts
		// from high.
		amount.setIndependentProperty(new DataValueMatrix(), jumps);

		// Register, Check and Ship are attached to the root in that order, the order the method
		// comment gives.
		AbstractBlock.Seq root = tree.addNode(new AbstractBlock.Seq("Order handling"));
		AbstractTask.Manual register = manual(tree, root, "Register", clerk);
		// Normal duration in minutes with mean 20 and variance 5.
		register.setIndependentProperty(new TaskDistribution(), new TaskDistribution(distribution(DistributionType.Normal, TimeOptions.minute, 20.0, 5.0, null, null)));

		AbstractBlock.Xor check = tree.addNode(new AbstractBlock.Xor("Check"));
		tree.addEdge(root, check);
		AbstractTask.Automatic autoApprove = tree.addNode(new AbstractTask.Automatic("Auto approve"));
		// The outgoing probabilities sit on the edges, and the two branches of Check sum to 1 (0.3
		// and 0.7).
		tree.addEdge(check, autoApprove).setIndependentProperty(new OutgoingProbability(), 0.3);
		// Constant two-minute duration; only the mean is used.
		autoApprove.setIndependentProperty(new AutomaticDistribution(), new AutomaticDistribution(distribution(DistributionType.Constant, TimeOptions.minute, 2.0, null, null, null)));
		AbstractBlock.Seq review = tree.addNode(new AbstractBlock.Seq("Review"));
		tree.addEdge(check, review).setIndependentProperty(new OutgoingProbability(), 0.7);
		HashMap<Double, Double> throughput = new HashMap<Double, Double>();
		throughput.put(1.0, 0.5);
		throughput.put(2.0, 0.5);
		// Two entries, each with weight 0.5.
		review.setIndependentProperty(new ThroughputTime(), throughput);
		// Review order can be done by the clerk or the manager and takes a uniform 10 to 30
		// minutes, with mean and variance left null.
		manual(tree, review, "Review order", clerk, manager)
				.setIndependentProperty(new TaskDistribution(), new TaskDistribution(distribution(DistributionType.Uniform, TimeOptions.minute, null, null, 10.0, 30.0)));
		manual(tree, review, "Approve", manager);

		AbstractBlock.Xor ship = tree.addNode(new AbstractBlock.Xor("Ship"));
		tree.addEdge(root, ship);
		AbstractTask.Automatic standard = tree.addNode(new AbstractTask.Automatic("Ship standard"));
		// The edges of Ship are built by hand to carry guards on amount: "low" leads to Ship
		// standard and "high" to Ship express, one branch for each value the variable can take.
		tree.addEdge(new EdgeImpl(UUID.randomUUID(), ship, standard, new ExpressionImpl("(amount==\"low\")", amount), false, false));
		AbstractTask.Manual express = tree.addNode(new AbstractTask.Manual("Ship express"));
		// Ship express is not built with manual() because its edge needs a guard, so its
		// originator is added here.
		express.getOriginators().add(clerk);
		tree.addEdge(new EdgeImpl(UUID.randomUUID(), ship, express, new ExpressionImpl("(amount==\"high\")", amount), false, false));
		return tree;
	}

	/**
	 * Creates the manual task, assigns the given originators and attaches it to the parent with a
	 * plain, unguarded edge.
	 */
	private static AbstractTask.Manual manual(ProcessTreeImpl tree, AbstractBlock parent, String name, Originator... originators) {
		AbstractTask.Manual task = tree.addNode(new AbstractTask.Manual(name));
		for (Originator originator : originators) {
			task.getOriginators().add(originator);
		}
		tree.addEdge(parent, task);
		return task;
	}

	/**
	 * Fills the public fields directly; callers pass null for the parameters their distribution
	 * type does not use.
	 */
	private static Distribution distribution(DistributionType type, TimeOptions unit, Double mean, Double variance,
			Double minimum, Double maximum) {
		Distribution distribution = new Distribution();
		distribution.distributionType = type;
		distribution.timeGranularity = unit;
		distribution.mean = mean;
		distribution.variance = variance;
		distribution.minimum = minimum;
		distribution.maximum = maximum;
		return distribution;
	}
}
