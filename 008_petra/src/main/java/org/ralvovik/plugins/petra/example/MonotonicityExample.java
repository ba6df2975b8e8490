/*
 * Builds three claim-handling trees that differ only in whether and how the check task appears,
 * and passes them to PluginRunner, either headless or with the dialog. main calls tree once per
 * variant, tree adds the originators and the root sequence and uses task for each activity, and
 * distribution gives every task a constant duration and the arrivals a negative exponential one.
 * Two flags choose the variant.
 */
package org.ralvovik.plugins.petra.example;

import java.util.HashMap;

import org.ralvovik.framework.boot.PluginRunner;
import org.ralvovik.plugins.properties.enumerations.DistributionType;
import org.ralvovik.plugins.properties.processmodel.impl.ArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;
import org.ralvovik.plugins.properties.processmodel.impl.NrOfResources;
import org.ralvovik.plugins.properties.processmodel.impl.OutgoingProbability;
import org.ralvovik.plugins.properties.processmodel.impl.Role;
import org.ralvovik.plugins.properties.processmodel.impl.TaskDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.ThroughputTime;
import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.arrays.impl.ProcessTreeArrayImpl;
import org.ralvovik.processtree.impl.AbstractBlock;
import org.ralvovik.processtree.impl.AbstractOriginator;
import org.ralvovik.processtree.impl.AbstractTask;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

/**
 * Example: three variants of a claim-handling process tree, as the host would hand them over,
 * given to "Generate Monotonicity"; with --gui the dialog asks for the notions and the order is
 * shown through "Visualise Monotonicity".
 * <ul>
 * <li>Fast track: register, then decide.</li>
 * <li>Sometimes checked: register, then with probability 0.5 decide, else check and decide.</li>
 * <li>Always checked: register, check, decide.</li>
 * </ul>
 */
public class MonotonicityExample {

	public static void main(String[] args) throws Exception {
		ProcessTreeArrayImpl trees = new ProcessTreeArrayImpl();
		// The flags are (sometimesChecked, alwaysChecked); with both false the tree is just
		// register then decide.
		trees.addElement(tree("Fast track", false, false));
		trees.addElement(tree("Sometimes checked", true, false));
		trees.addElement(tree("Always checked", false, true));
		// Any first argument other than "--gui" runs the plugin without the dialog.
		boolean gui = args.length > 0 && args[0].equals("--gui");
		int status = PluginRunner.run(gui, null, "Generate Monotonicity", trees);
		// A non-zero status ends the JVM with that code; zero returns normally.
		if (status != 0) {
			System.exit(status);
		}
	}

	private static ProcessTreeImpl tree(String name, boolean sometimesChecked, boolean alwaysChecked) {
		ProcessTreeImpl tree = new ProcessTreeImpl(name);
		tree.setIndependentProperty(new ArrivalProcess(), new ArrivalProcess(distribution(DistributionType.NegativeExponential, 1.0)));
		HashMap<Double, Double> throughputTime = new HashMap<Double, Double>();
		throughputTime.put(8.0, 0.9);
		// Both originators and every task share the role "office", so roles never keep one task
		// from being mapped onto another.
		AbstractOriginator.Resource clerk = tree.addOriginator(new AbstractOriginator.Resource("clerk"));
		clerk.setIndependentProperty(new NrOfResources(), 2);
		clerk.setIndependentProperty(new Role(), "office");
		AbstractOriginator.Resource expert = tree.addOriginator(new AbstractOriginator.Resource("expert"));
		expert.setIndependentProperty(new NrOfResources(), 1);
		expert.setIndependentProperty(new Role(), "office");

		AbstractBlock.Seq root = tree.addNode(new AbstractBlock.Seq("handle claim"));
		root.setIndependentProperty(new ThroughputTime(), throughputTime);
		// Edges are added in the order of the sequence: register, then check when always checked,
		// then the decide part.
		tree.addEdge(root, task(tree, "register", clerk, 0.5));
		if (alwaysChecked) {
			tree.addEdge(root, task(tree, "check", clerk, 1.0));
		}
		if (sometimesChecked) {
			// Each branch gets OutgoingProbability 0.5, so check is expected 0.5 times per case
			// and decide once in total.
			AbstractBlock.Xor choice = tree.addNode(new AbstractBlock.Xor("check needed?"));
			tree.addEdge(root, choice);
			// addEdge returns the edge, so the probability is set on the edge and not on the task.
			tree.addEdge(choice, task(tree, "decide", expert, 2.0)).setIndependentProperty(new OutgoingProbability(), 0.5);
			Block checked = tree.addNode(new AbstractBlock.Seq("checked"));
			tree.addEdge(choice, checked).setIndependentProperty(new OutgoingProbability(), 0.5);
			tree.addEdge(checked, task(tree, "check", clerk, 1.0));
			tree.addEdge(checked, task(tree, "decide", expert, 2.0));
		} else {
			tree.addEdge(root, task(tree, "decide", expert, 2.0));
		}
		return tree;
	}

	/**
	 * Each call adds a new node, so the sometimes-checked tree holds two distinct nodes named
	 * "decide".
	 */
	private static Node task(ProcessTreeImpl tree, String name, AbstractOriginator.Resource originator, double hours) {
		AbstractTask.Manual task = tree.addNode(new AbstractTask.Manual(name));
		task.getOriginators().add(originator);
		// A constant duration equal to hours: the fast track takes 0.5 + 2.0 = 2.5 per case,
		// always checked 3.5, and sometimes checked 0.5 + 0.5 * 1.0 + 2.0 = 3.0 on average.
		task.setIndependentProperty(new TaskDistribution(), new TaskDistribution(distribution(DistributionType.Constant, hours)));
		task.setIndependentProperty(new Role(), "office");
		return task;
	}

	/**
	 * Only the type and the mean are set; every other field of the Distribution keeps its default.
	 */
	private static Distribution distribution(DistributionType type, double mean) {
		Distribution d = new Distribution();
		d.distributionType = type;
		d.mean = mean;
		return d;
	}
}
