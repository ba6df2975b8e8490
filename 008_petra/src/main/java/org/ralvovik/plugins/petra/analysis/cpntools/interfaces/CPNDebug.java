package org.ralvovik.plugins.petra.analysis.cpntools.interfaces;

import org.cpntools.accesscpn.model.Page;
import org.cpntools.accesscpn.model.PetriNet;
import org.cpntools.accesscpn.model.util.BuildCPNUtil;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.ProcessTree;

/**
 * Debugging aid for the written controller; off unless DEBUG is set.
 */
public class CPNDebug {

	public static boolean DEBUG = false;

	/**
	 * Adds a page "Debug" that lists the nodes of the tree, one place per node.
	 */
	public static void writeDebugger(PetriNet net, BuildCPNUtil cpnUtil, ProcessTree tree) {
		Page page = cpnUtil.addPage(net, "Debug");
		for (Node n : tree.getNodes()) {
			cpnUtil.addPlace(page, "D" + n.getName() + n.getID(), "CToken");
		}
	}
}
