/*
 * Builds sixteen loan cases in memory, each as an XES trace plus a data-aware alignment and a
 * temporal alignment. These are wrapped in replay results and a ComplianceDashboard, and one of
 * them is handed through PluginRunner to the plug-in chosen by the command-line job. addCase
 * drives a Case through its moves, and Case.move keeps the trace and the four parallel step lists
 * in step, adding a log event only for moves that are not model moves. createNet is built only for
 * the activities job, where the net, the log and the replay result are connected before the
 * plug-in runs.
 */
package org.ralvovik.plugins.complianceframework.example;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.extension.std.XTimeExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeContinuousImpl;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.deckfour.xes.model.impl.XAttributeTimestampImpl;
import org.ralvovik.framework.boot.PluginRunner;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.models.connections.petrinets.PNRepResultAllRequiredParamConnection;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetNode;
import org.ralvovik.models.graphbased.directed.petrinet.impl.PetrinetFactory;
import org.ralvovik.plugins.DataConformance.framework.ExecutionStep;
import org.ralvovik.plugins.DataConformance.visualization.DataAwareStepTypes;
import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;
import org.ralvovik.plugins.complianceframework.model.ComplianceExecutionStep;
import org.ralvovik.plugins.complianceframework.model.DashboardAlignment;
import org.ralvovik.plugins.complianceframework.model.DashboardResultReplay;
import org.ralvovik.plugins.petrinet.replayresult.PNRepResult;

/**
 * Example: a data-aware replay of 16 loan applications on a model, as the host's replay plug-in
 * would give it, handed to the plug-ins through the runner:
 * <pre>
 * ComplianceExample [--gui] insight      Get problem insight on the dashboard of the replay
 * ComplianceExample [--gui] dashboard    Dashboard Visualizer
 * ComplianceExample export file.csv      Export Data-Aware replay result Dashboard as csv
 * ComplianceExample [--gui] activities   Project Data Compliance to Log (replay result, net and log connected)
 * ComplianceExample [--gui] attributes   Project Data Compliance Attributes to Log
 * </pre>
 * The model: Register (writes amount), an invisible split, Check (writes risk), Approve (writes
 * amount and risk), Pay. Small web applications skip Check, large branch applications get an
 * extra "Call customer", every fifth amount is registered wrongly, large web applications are
 * approved with the wrong risk, and every third payment is late.
 */
public class ComplianceExample {

	/**
	 * Every log, trace and event here comes from this one default XES factory.
	 */
	private static final XFactory factory = XFactoryRegistry.instance().currentDefault();

	public static void main(String[] args) throws Exception {
		// --gui counts only as the first argument. The job is the argument after it, or the first
		// one without it; a missing job becomes the empty string and falls through to the usage
		// message.
		boolean gui = args.length > 0 && args[0].equals("--gui");
		String job = args.length > (gui ? 1 : 0) ? args[gui ? 1 : 0] : "";
		List<DashboardAlignment> data = new ArrayList<DashboardAlignment>();
		List<DashboardAlignment> temporal = new ArrayList<DashboardAlignment>();
		// createCases fills both alignment lists while it writes the log, so the two replays and
		// the log describe the same sixteen cases in the same order.
		XLog log = createCases(data, temporal);
		DashboardResultReplay replay = new DashboardResultReplay(data);
		// amount and risk are the checked attributes, so channel is kept as a logged value but
		// never compared.
		ComplianceDashboard dashboard = new ComplianceDashboard(replay, new DashboardResultReplay(temporal), log,
				Arrays.asList("amount", "risk"));
		int status;
		if (job.equals("insight")) {
			status = PluginRunner.run(gui, null, "Get problem insight", dashboard);
		} else if (job.equals("dashboard")) {
			status = PluginRunner.run(gui, null, "Dashboard Visualizer", dashboard);
		} else if (job.equals("export") && args.length > 1) {
			// The export always runs without a window, whatever --gui says, and takes args[1] as
			// the file.
			status = PluginRunner.run(false, null, "Export Data-Aware replay result Dashboard as csv", replay,
					new File(args[1]));
		} else if (job.equals("activities")) {
			PNRepResult result = new PNRepResult(data);
			// Registers a connection of the net, the log and this replay result in a new plug-in
			// context before the plug-in runs on the result.
			new DefaultPluginContext().addConnection(new PNRepResultAllRequiredParamConnection(createNet(), log, result));
			status = PluginRunner.run(gui, null, "Project Data Compliance to Log", result);
		} else if (job.equals("attributes")) {
			status = PluginRunner.run(gui, null, "Project Data Compliance Attributes to Log", replay);
		} else {
			System.err.println("Usage: ComplianceExample [--gui] insight | dashboard | export file.csv | activities"
					+ " | attributes");
			status = 1;
		}
		// With --gui a shown result stays on screen until its window is closed.
		if (status != 0 || !gui) {
			System.exit(status);
		}
	}

	/**
	 * Fills the data and temporal alignments of the 16 cases and returns their log.
	 */
	static XLog createCases(List<DashboardAlignment> data, List<DashboardAlignment> temporal) {
		XLog log = factory.createLog(factory.createAttributeMap());
		XConceptExtension.instance().assignName(log, "Loan applications");
		for (int i = 0; i < 16; i++) {
			addCase(i, log, data, temporal);
		}
		return log;
	}

	private static void addCase(int i, XLog log, List<DashboardAlignment> data, List<DashboardAlignment> temporal) {
		Case c = new Case("Case " + (i + 1), i, log);
		// amount runs 100, 250, ..., 2350 for i = 0..15, and risk is high from i = 7 (1150) on.
		double amount = 100 + 150 * i;
		String channel = i % 2 == 0 ? "web" : "branch";
		String risk = amount > 1000 ? "high" : "low";
		// i = 4, 9 and 14 log an amount 50 above the one the model writes, which gives synchronous
		// moves with a wrong amount.
		boolean wrongAmount = i % 5 == 4;
		c.move(wrongAmount ? DataAwareStepTypes.LMNOGOOD : DataAwareStepTypes.LMGOOD, "Register",
				values("amount", amount, "channel", channel), values("amount", wrongAmount ? amount + 50 : amount));
		c.move(DataAwareStepTypes.MINVI, "Split", values(), values());
		// Web cases below 1000 (i = 0, 2, 4) skip Check as a model move. i = 6 has exactly 1000,
		// so it takes the synchronous branch.
		if (channel.equals("web") && amount < 1000) {
			c.move(DataAwareStepTypes.MREAL, "Check", values("amount", amount, "channel", channel), values("risk", risk));
		} else {
			c.move(DataAwareStepTypes.LMGOOD, "Check", values("amount", amount, "channel", channel, "risk", risk),
					values("risk", risk));
		}
		// Branch cases above 1500 are i = 11, 13 and 15. Their extra event is a log move whose
		// process step writes nothing.
		if (channel.equals("branch") && amount > 1500) {
			c.move(DataAwareStepTypes.L, "Call customer", values("amount", amount, "channel", channel), values());
		}
		// Web cases above 1000, i = 8, 10, 12 and 14, log risk low while the model writes high.
		boolean wrongRisk = channel.equals("web") && amount > 1000;
		c.move(wrongRisk ? DataAwareStepTypes.LMNOGOOD : DataAwareStepTypes.LMGOOD, "Approve",
				values("amount", amount, "channel", channel, "risk", wrongRisk ? "low" : risk),
				values("amount", amount, "risk", risk));
		c.move(DataAwareStepTypes.LMGOOD, "Pay", values("amount", amount, "channel", channel), values());
		// Both alignments share the same step lists and differ only in their type lists.
		data.add(new DashboardAlignment(c.name, c.logSteps, c.processSteps, c.types));
		temporal.add(new DashboardAlignment(c.name, c.logSteps, c.processSteps, c.temporalTypes));
	}

	/**
	 * Takes its arguments as key, value, key, value and so needs an even count, with strings in
	 * the key positions.
	 */
	private static ExecutionStep values(Object... keysAndValues) {
		ExecutionStep values = new ExecutionStep();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			values.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return values;
	}

	/**
	 * The alignment of one case under construction, and its trace in the log.
	 */
	private static class Case {
		String name;
		/**
		 * Zero-based case index, used both for the timestamps and for choosing which payments are
		 * late.
		 */
		int number;
		XTrace trace;
		/**
		 * Parallel lists: index k of each one belongs to the k-th move of the case.
		 */
		List<ExecutionStep> logSteps = new ArrayList<ExecutionStep>();
		List<ExecutionStep> processSteps = new ArrayList<ExecutionStep>();
		List<DataAwareStepTypes> types = new ArrayList<DataAwareStepTypes>();
		List<DataAwareStepTypes> temporalTypes = new ArrayList<DataAwareStepTypes>();

		Case(String name, int number, XLog log) {
			this.name = name;
			this.number = number;
			trace = factory.createTrace(factory.createAttributeMap());
			XConceptExtension.instance().assignName(trace, name);
			log.add(trace);
		}

		/**
		 * Appends one move to all four lists. Model moves (MREAL, MINVI) get a log step without
		 * activity and add no event, and a log move (L) gets a process step without activity.
		 */
		void move(DataAwareStepTypes type, String activity, ExecutionStep logValues, ExecutionStep processValues) {
			boolean modelMove = type == DataAwareStepTypes.MREAL || type == DataAwareStepTypes.MINVI;
			ComplianceExecutionStep logStep = new ComplianceExecutionStep(modelMove ? null : activity);
			logStep.putAll(logValues);
			ExecutionStep processStep = new ExecutionStep(type == DataAwareStepTypes.L ? null : activity);
			processStep.putAll(processValues);
			logStep.alignmentID = name;
			// Moves are numbered from 1 within a case, so the second move of "Case 3" is "Case
			// 3-2".
			logStep.moveID = name + "-" + (types.size() + 1);
			logStep.ruleName = activity + " rule";
			// Log and model moves are control-flow deviations; synchronous moves are checked on
			// data.
			logStep.ruleType = modelMove || type == DataAwareStepTypes.L ? "control-flow" : "data";
			logStep.Analyzing_Attribute = String.join(";", processValues.keySet());
			// Only log moves, real model moves and synchronous moves with wrong data are marked
			// violated.
			logStep.violated = Boolean.toString(type == DataAwareStepTypes.L || type == DataAwareStepTypes.MREAL
					|| type == DataAwareStepTypes.LMNOGOOD);
			if (type == DataAwareStepTypes.LMNOGOOD) {
				// Stores the text of the process values with ", " replaced by ";".
				logStep.compliantValue = processValues.toString().replace(", ", ";");
			}
			if (!modelMove) {
				XAttributeMap attributes = factory.createAttributeMap();
				XEvent event = factory.createEvent(attributes);
				XConceptExtension.instance().assignName(event, activity);
				// Each event is one hour after the previous event of its trace, or five hours when
				// the logged amount exceeds 1000, and every case starts 24 hours after the
				// previous one. For example, the third event of case index 7 (amount 1150) sits at
				// 24·7 + 2·5 = 178 hours. Every move reaching this line logs an amount, which the
				// cast needs.
				long hours = 24L * number + trace.size() * (((Number) logValues.get("amount")).doubleValue() > 1000 ? 5 : 1);
				// The hours are added to a fixed base instant given in milliseconds.
				attributes.put(XTimeExtension.KEY_TIMESTAMP, new XAttributeTimestampImpl(XTimeExtension.KEY_TIMESTAMP,
						new Date(1709280000000L + hours * 3600000L)));
				for (Map.Entry<String, Object> value : logValues.entrySet()) {
					// Numbers become continuous attributes and anything else a literal holding its
					// text.
					attributes.put(value.getKey(), value.getValue() instanceof Number
							? new XAttributeContinuousImpl(value.getKey(), ((Number) value.getValue()).doubleValue())
							: new XAttributeLiteralImpl(value.getKey(), value.getValue().toString()));
				}
				trace.add(event);
			}
			logSteps.add(logStep);
			processSteps.add(processStep);
			types.add(type);
			// Only the Pay move of case indices 0, 3, 6, 9, 12 and 15 turns into a temporal
			// violation. Every other synchronous move is temporally good, and the other move types
			// keep their type.
			boolean late = activity.equals("Pay") && number % 3 == 0;
			boolean synchronous = type == DataAwareStepTypes.LMGOOD || type == DataAwareStepTypes.LMNOGOOD;
			temporalTypes.add(synchronous ? (late ? DataAwareStepTypes.LMNOGOOD : DataAwareStepTypes.LMGOOD) : type);
		}
	}

	/**
	 * A single chain: start, Register, after Register, Split and so on up to Pay and after Pay.
	 * Call customer has no transition, as it is only ever a log move.
	 */
	private static Petrinet createNet() {
		Petrinet net = PetrinetFactory.newPetrinet("Loan process");
		PetrinetNode last = net.addPlace("start");
		for (String activity : new String[] { "Register", "Split", "Check", "Approve", "Pay" }) {
			PetrinetNode transition = net.addTransition(activity);
			net.addArc(last, transition);
			last = net.addPlace("after " + activity);
			net.addArc(transition, last);
		}
		return net;
	}
}
