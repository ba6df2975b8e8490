/*
 * Builds the small process trees the tests share. claim yields one of three claim shapes depending
 * on pDirect, and claims puts one of each into a tree array. task attaches originators and a
 * constant duration of 1.0 to every task it adds.
 */
package org.ralvovik.plugins.petra;

import org.ralvovik.plugins.properties.enumerations.DistributionType;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;
import org.ralvovik.plugins.properties.processmodel.impl.OutgoingProbability;
import org.ralvovik.plugins.properties.processmodel.impl.TaskDistribution;
import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.arrays.impl.ProcessTreeArrayImpl;
import org.ralvovik.processtree.impl.AbstractBlock;
import org.ralvovik.processtree.impl.AbstractOriginator;
import org.ralvovik.processtree.impl.AbstractTask;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

/** Small process trees for the tests. */
public class Trees {

	/**
	 * register (clerk), then with probability pDirect decide (expert), else check (clerk) and
	 * decide; pDirect 1 gives register, decide and pDirect 0 register, check, decide.
	 */
	public static ProcessTreeImpl claim(String name, double pDirect) {
		ProcessTreeImpl tree = new ProcessTreeImpl(name);
		Originator clerk = tree.addOriginator(new AbstractOriginator.Resource("clerk"));
		Originator expert = tree.addOriginator(new AbstractOriginator.Resource("expert"));
		// The root is a sequence, so register comes first whatever pDirect is.
		Block root = tree.addNode(new AbstractBlock.Seq("handle"));
		tree.addEdge(root, task(tree, "register", clerk));
		// checked joins the tree only in the choice case. For pDirect 0 it is replaced by the
		// root, so check and decide hang directly under the sequence; for pDirect 1 it is not
		// used.
		Block checked = new AbstractBlock.Seq("checked");
		if (pDirect > 0 && pDirect < 1) {
			Block choice = tree.addNode(new AbstractBlock.Xor("route"));
			tree.addEdge(root, choice);
			// The two branch probabilities add up to 1, so pDirect 0.5 gives each branch 0.5. Each
			// branch gets its own decide node, so such a tree holds two tasks named decide.
			tree.addEdge(choice, task(tree, "decide", expert)).setIndependentProperty(new OutgoingProbability(), pDirect);
			tree.addEdge(choice, tree.addNode(checked)).setIndependentProperty(new OutgoingProbability(), 1 - pDirect);
		} else if (pDirect == 0) {
			checked = root;
		}
		if (pDirect < 1) {
			tree.addEdge(checked, task(tree, "check", clerk));
			tree.addEdge(checked, task(tree, "decide", expert));
		} else {
			tree.addEdge(root, task(tree, "decide", expert));
		}
		return tree;
	}

	/** Fast track, Sometimes checked, Always checked. */
	public static ProcessTreeArrayImpl claims() {
		ProcessTreeArrayImpl trees = new ProcessTreeArrayImpl();
		trees.addElement(claim("Fast track", 1));
		trees.addElement(claim("Sometimes checked", 0.5));
		trees.addElement(claim("Always checked", 0));
		return trees;
	}

	public static AbstractTask.Manual task(ProcessTreeImpl tree, String name, Originator... originators) {
		AbstractTask.Manual task = tree.addNode(new AbstractTask.Manual(name));
		for (Originator originator : originators) {
			task.getOriginators().add(originator);
		}
		// Every task takes a constant 1.0 through its TaskDistribution property.
		task.setIndependentProperty(new TaskDistribution(), new TaskDistribution(distribution(DistributionType.Constant, 1.0)));
		return task;
	}

	public static Distribution distribution(DistributionType type, double mean) {
		// Only the type and mean are set; callers that need bounds or a time granularity set those
		// fields afterwards, as the time formatting test does.
		Distribution d = new Distribution();
		d.distributionType = type;
		d.mean = mean;
		return d;
	}
}
