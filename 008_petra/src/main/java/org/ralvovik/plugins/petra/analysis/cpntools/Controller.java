package org.ralvovik.plugins.petra.analysis.cpntools;

import java.util.ArrayList;
import java.util.HashMap;

import org.cpntools.accesscpn.model.PetriNet;
import org.cpntools.accesscpn.model.util.BuildCPNUtil;
import org.ralvovik.plugins.petra.analysis.cpntools.interfaces.CPNControllerPage;
import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.ProcessTreeElement;
import org.ralvovik.processtree.Variable;

/**
 * Writes the pages of a CPN model that control a process tree. controlPages holds, for each
 * element of the tree, the places through which the rest of the model is joined to these pages;
 * expr2Vars the variables each expression reads.
 */
public interface Controller {

	public void writeController(ProcessTree tree, PetriNet net, BuildCPNUtil cpnUtil,
			HashMap<ProcessTreeElement, CPNControllerPage> controlPages,
			HashMap<Expression, ArrayList<Variable>> expr2Vars) throws InstantiationException, IllegalAccessException;
}
