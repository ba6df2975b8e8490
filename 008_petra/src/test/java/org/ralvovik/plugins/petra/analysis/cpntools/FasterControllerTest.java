/*
 * Checks that FasterController.writeController turns a small guarded process tree into CPN
 * controller pages, places, fusion groups and declarations, and that Auxiliary writes times in
 * hours. The first test sets simulation, arrival, resource, data and duration properties on the
 * tree. It then adds by hand the fusion places a caller would already have made for each node,
 * each child of the root and each guard, and passes them in through controlPages and expr2Vars.
 * Its assertions tie each property set here to the text it must produce.
 */
package org.ralvovik.plugins.petra.analysis.cpntools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.cpntools.accesscpn.model.Arc;
import org.cpntools.accesscpn.model.Page;
import org.cpntools.accesscpn.model.PetriNet;
import org.cpntools.accesscpn.model.PlaceNode;
import org.cpntools.accesscpn.model.RefPlace;
import org.cpntools.accesscpn.model.util.BuildCPNUtil;
import org.junit.Test;
import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.petra.Trees;
import org.ralvovik.plugins.petra.analysis.cpntools.interfaces.CPNControllerPage;
import org.ralvovik.plugins.petra.analysis.cpntools.interfaces.FasterController;
import org.ralvovik.plugins.properties.enumerations.DistributionType;
import org.ralvovik.plugins.properties.enumerations.TimeOptions;
import org.ralvovik.plugins.properties.processmodel.TimeValue;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.TimeValueImpl;
import org.ralvovik.plugins.properties.processmodel.impl.ArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.impl.DataValueMatrix;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;
import org.ralvovik.plugins.properties.processmodel.impl.EventDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.InitialDataValue;
import org.ralvovik.plugins.properties.processmodel.impl.NrOfResources;
import org.ralvovik.plugins.properties.processmodel.impl.SimulationProperty;
import org.ralvovik.plugins.properties.processmodel.impl.WorkSchedule;
import org.ralvovik.plugins.properties.processmodel.impl.YerkesDodsonInterval;
import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTreeElement;
import org.ralvovik.processtree.Variable;
import org.ralvovik.processtree.impl.AbstractBlock;
import org.ralvovik.processtree.impl.AbstractOriginator;
import org.ralvovik.processtree.impl.AbstractTask;
import org.ralvovik.processtree.impl.EdgeImpl;
import org.ralvovik.processtree.impl.EventImpl;
import org.ralvovik.processtree.impl.ExpressionImpl;
import org.ralvovik.processtree.impl.ProcessTreeImpl;
import org.ralvovik.processtree.impl.VariableImpl;

public class FasterControllerTest {

	/**
	 * Lists each arc as source -> target: inscription, one per line, so a test can find one arc
	 * with contains, whatever the arc order.
	 */
	private static String inscriptions(Page page) {
		String ret = "";
		for (Arc arc : page.getArcs()) {
			ret += arc.getSource().getName().asString() + " -> " + arc.getTarget().getName().asString() + ": "
					+ arc.getInscription() + "\n";
		}
		return ret;
	}

	@Test
	public void theControllerPagesPlacesAndDeclarationsAreWritten() throws Exception {
		// a choice on x between decide (clerk), waiting and archiving
		ProcessTreeImpl tree = new ProcessTreeImpl("claims");
		tree.setIndependentProperty(new SimulationProperty(), new SimulationProperty());
		// This negative exponential arrival with mean 1.0 is expected as exponential(1.0) in the
		// TTokenGenerator code of ArrivalController.
		tree.setIndependentProperty(new ArrivalProcess(), new ArrivalProcess(Trees.distribution(DistributionType.NegativeExponential, 1.0)));
		Originator clerk = tree.addOriginator(new AbstractOriginator.Resource("clerk"));
		// Two clerks with the schedule 8 to 16 are expected in the Originators marking as
		// List.tabulate(2, ...) with [8.0, 16.0].
		clerk.setIndependentProperty(new NrOfResources(), 2);
		clerk.setIndependentProperty(new WorkSchedule(), new ArrayList<TimeValue>(Arrays.asList(new TimeValueImpl(8), new TimeValueImpl(16))));
		Variable x = tree.addVariable(new VariableImpl("x"));
		// x starts as no and moves from no to yes with probability 1.0. The variable gets its own
		// page, x- plus its ID, and the fusion groups x, xValue and xLast are checked below.
		x.setIndependentProperty(new InitialDataValue(), "no");
		HashMap<Pair<String, String>, Double> matrix = new HashMap<Pair<String, String>, Double>();
		matrix.put(new Pair<String, String>("no", "yes"), 1.0);
		x.setIndependentProperty(new DataValueMatrix(), matrix);
		Block root = tree.addNode(new AbstractBlock.Xor("route"));
		AbstractTask.Manual decide = Trees.task(tree, "decide", clerk);
		// One interval for the clerk: while the work items number from 0 up to but not including
		// 5, decide takes 1.0. The declaration checked at the end turns this into an if on
		// length(xs), with Real.maxFinite outside the interval.
		HashMap<Pair<Double, Double>, Distribution> intervals = new HashMap<Pair<Double, Double>, Distribution>();
		intervals.put(new Pair<Double, Double>(0.0, 5.0), Trees.distribution(DistributionType.Constant, 1.0));
		HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>> yerkes = new HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>>();
		yerkes.put(clerk.getID(), intervals);
		decide.setIndependentProperty(new YerkesDodsonInterval(), yerkes);
		EventImpl wait = tree.addNode(new EventImpl("wait"));
		// The constant 2.0 of wait must show up on its page as updDuration(token, 2.0).
		wait.setIndependentProperty(new EventDistribution(), new EventDistribution(Trees.distribution(DistributionType.Constant, 2.0)));
		// Both guards read x, and each gets a page named P plus its expression text, such as
		// P(x==yes).
		tree.addEdge(new EdgeImpl(UUID.randomUUID(), root, decide, new ExpressionImpl("(x==yes)", x), false, false));
		tree.addEdge(new EdgeImpl(UUID.randomUUID(), root, wait, new ExpressionImpl("(x!=yes)", x), false, false));
		// archive is reached without an expression, so the loop below makes no guard place for it.
		tree.addEdge(root, tree.addNode(new AbstractTask.Automatic("archive")));

		// the rest of the model, as the caller builds it: the places of each node, the schedule
		// places of the root's children and the places of the guards
		PetriNet net = new PetriNet();
		BuildCPNUtil cpnUtil = new BuildCPNUtil();
		Page model = cpnUtil.addPage(net, "Model");
		HashMap<ProcessTreeElement, CPNControllerPage> controlPages = new HashMap<ProcessTreeElement, CPNControllerPage>();
		HashMap<Expression, ArrayList<Variable>> expr2Vars = new HashMap<Expression, ArrayList<Variable>>();
		for (Node n : tree.getNodes()) {
			CPNControllerPage page = new CPNControllerPage();
			// The root's start and end places join the CaseStart and CaseEnd groups, which the
			// CaseStart reference place of ArrivalController is checked against. Every other node
			// uses groups built from its ID.
			page.initialise = cpnUtil.addFusionPlace(model, "i" + n.getName(), "CToken", "", n == root ? "CaseStart" : "i" + n.getID());
			page.initialised = cpnUtil.addFusionPlace(model, "s" + n.getName(), "CToken", "", "s" + n.getID());
			page.finalise = cpnUtil.addFusionPlace(model, "f" + n.getName(), "CToken", "", "f" + n.getID());
			page.finalised = cpnUtil.addFusionPlace(model, "e" + n.getName(), "CToken", "", n == root ? "CaseEnd" : "e" + n.getID());
			controlPages.put(n, page);
		}
		for (Edge e : root.getOutgoingEdges()) {
			// Each child of the root gets an in and an out place, paired in the root's
			// beginEndChildren.
			controlPages.get(root).beginEndChildren.add(new Pair<PlaceNode, PlaceNode>(
					cpnUtil.addFusionPlace(model, "in" + e.getTarget().getName(), "CToken", "", "in" + e.getTarget().getID()),
					cpnUtil.addFusionPlace(model, "out" + e.getTarget().getName(), "CToken", "", "out" + e.getTarget().getID())));
			if (e.hasExpression()) {
				CPNControllerPage page = new CPNControllerPage();
				// Guard places carry CExpr tokens in the group g plus the edge ID, and expr2Vars
				// lists the variables each expression reads.
				page.expression = cpnUtil.addFusionPlace(model, e.getExpression().getName(), "CExpr", "", "g" + e.getID());
				controlPages.put(e.getExpression(), page);
				expr2Vars.put(e.getExpression(), new ArrayList<Variable>(e.getExpression().getVariables()));
			}
		}

		new FasterController().writeController(tree, net, cpnUtil, controlPages, expr2Vars);

		for (String name : Arrays.asList("CoreController", "DataController", "ControlFlowController",
				"ArrivalController", "x-" + x.getID(), "P(x==yes)", "P(x!=yes)", "Proute" + root.getID())) {
			assertNotNull(name, net.getPage(name));
		}
		Page core = net.getPage("CoreController");
		assertEquals("matchable(cWorkItems, cLOriginator)", core.getTransition("TMatchMaker").getCondition().asString());
		// Each of the two clerks is one tuple with name, schedule and the OrgName, Role and Group
		// attributes; Role and Group stay empty strings here.
		assertEquals("1`(List.tabulate(2, fn _ => (\"clerk\", (0, [8.0, 16.0], 0.0), [(\"OrgName\", \"clerk\"), (\"Role\", \"\"), (\"Group\", \"\")])))",
				core.getPlace("Originators").getInitialMarking().asString());
		// On the page of decide, the arc into its initialised place sets the duration through
		// determineDuration, using the work item's matching and the list of work items.
		assertTrue(inscriptions(net.getPage("Pdecide" + decide.getID())).contains(
				"TFinaliseInitialisation -> decideinitialised-" + decide.getID()
						+ ": updDuration(#1 cWorkItem, determineDuration(cWorkItem, #2 (getMatching(cWorkItem, cMatching)), cWorkItems))"));
		assertTrue(inscriptions(net.getPage("Pwait" + wait.getID())).contains("updDuration(token, 2.0)"));
		// On the route page, the schedule place of wait is named with the dashes of its ID turned
		// into underscores.
		assertTrue(inscriptions(net.getPage("Proute" + root.getID())).contains(
				"ScheduleIn" + wait.getID().toString().replace("-", "_") + " -> Twait"));
		assertEquals("input ();output (duration);action(exponential(1.0));",
				net.getPage("ArrivalController").getTransition("TTokenGenerator").getCode().asString());
		assertEquals("CaseStart", ((RefPlace) net.getPage("ArrivalController").getPlace("CaseStart")).getRef().getName().asString());
		assertTrue(net.getFusionGroups().keySet().containsAll(Arrays.asList("givenIds", "x", "xValue", "xLast", "NoExpression")));
		// The test checks only that these declarations are present, not their order or the full
		// set.
		assertTrue(net.getDeclarations().containsAll(Arrays.asList("colset CLCId = list CId;", "var vx : Value;",
				"colset UnitT = unit timed;", "fun addWorkItem(token: CWorkItem, xs: CWorkItems) = rev(token::rev(xs));",
				"fun determineDurationUnrolled(\"decide\", \"clerk\", xs) = if(0 <= length(xs) andalso length(xs) < 5) then 1.0 else Real.maxFinite|\n"
						+ "determineDurationUnrolled(_, _, _) = 0.0;")));
	}

	@Test
	public void timesAreWrittenAsCpnRealsInHours() {
		// A uniform time in minutes from 30 to 90 is written in hours: 30/60 gives 0.5 and 90/60
		// gives 1.5, and the mean of 60 does not appear.
		Distribution minutes = Trees.distribution(DistributionType.Uniform, 60);
		minutes.timeGranularity = TimeOptions.minute;
		minutes.minimum = 30.0;
		minutes.maximum = 90.0;
		assertEquals("uniform(0.5, 1.5)", Auxiliary.writeDistribution(minutes, 1));
		// Negative numbers get Standard ML's tilde minus, so -1e-7 becomes ~0.0000001, and a whole
		// number keeps its .0.
		assertEquals("~0.0000001", Auxiliary.doubleFormatter(-1e-7));
		assertEquals("3.0", Auxiliary.doubleFormatter(3));
	}
}
