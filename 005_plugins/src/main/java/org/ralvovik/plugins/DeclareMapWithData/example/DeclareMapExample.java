/*
 * Builds a three-activity order model in memory and routes it to either the enrich plug-in or the
 * compliance checker through PluginRunner, depending on the first argument after an optional --gui
 * flag. For edit and check-data, the enrich plug-in is also called directly to produce a data map.
 * The process exit code carries the runner's status, except that a successful GUI check keeps
 * running.
 */
package org.ralvovik.plugins.DeclareMapWithData.example;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.deckfour.xes.in.XesXmlParser;
import org.deckfour.xes.model.XLog;
import org.ralvovik.framework.boot.PluginRunner;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.plugins.DataAwareComplianceCheckerDeclare;
import org.ralvovik.plugins.DeclareMapWithData.models.DataDeclareMap;
import org.ralvovik.plugins.DeclareMapWithData.plugins.EnrichDeclareModel;
import org.ralvovik.plugins.declareminer.visualizing.ActivityDefinition;
import org.ralvovik.plugins.declareminer.visualizing.AssignmentModel;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate;
import org.ralvovik.plugins.declareminer.visualizing.DeclareMap;
import org.ralvovik.plugins.declareminer.visualizing.IItem;
import org.ralvovik.plugins.declareminer.visualizing.Language;
import org.ralvovik.plugins.declareminer.visualizing.LanguageGroup;
import org.ralvovik.plugins.declareminer.visualizing.Parameter;

/**
 * Example: builds a small Declare map (as a Declare miner of the host would give it) and hands it
 * to the plug-ins through the runner:
 * <pre>
 * DeclareMapExample [--gui] create            Create DeclareMap With Data on the map
 * DeclareMapExample [--gui] edit              create, then Edit DeclareMap With Data on the result
 * DeclareMapExample [--gui] check log.xes     compliance check of the plain map
 * DeclareMapExample [--gui] check-data log.xes  create, then compliance check of the data map
 * </pre>
 * The map: response(Submit-complete, Approve-complete), precedence(Approve-complete, Pay) and
 * existence(Pay).
 */
public class DeclareMapExample {

	/**
	 * Plug-in names passed to PluginRunner; ENRICH also names the context built in
	 * createDataDeclareMap.
	 */
	private static final String ENRICH = "Create/Edit DeclareMap With Data";
	private static final String CHECK = "Declare Data-Aware Compliance Checker";

	public static void main(String[] args) throws Exception {
		boolean gui = args.length > 0 && args[0].equals("--gui");
		// The job word comes after the flag when the flag is present; with no job, the empty
		// string falls through to the usage message.
		String job = args.length > (gui ? 1 : 0) ? args[gui ? 1 : 0] : "";
		DeclareMap map = createDeclareMap();
		int status;
		if (job.equals("create")) {
			status = PluginRunner.run(gui, null, ENRICH, map);
		} else if (job.equals("edit")) {
			status = PluginRunner.run(gui, null, ENRICH, createDataDeclareMap(map, gui));
		} else if (job.startsWith("check") && args.length > (gui ? 2 : 1)) {
			XLog log = new XesXmlParser().parse(new File(args[gui ? 2 : 1])).get(0);
			// check-data runs the enrich plug-in first, and that step can end the process if it is
			// cancelled.
			Object checked = job.equals("check-data") ? createDataDeclareMap(map, gui) : map;
			status = PluginRunner.run(gui, null, CHECK, checked, log);
		} else {
			System.err.println("Usage: DeclareMapExample [--gui] create | edit | check log.xes | check-data log.xes");
			status = 1;
		}
		// With --gui a check result stays on screen until its window is closed.
		if (status != 0 || !gui || !job.startsWith("check")) {
			// Example: a GUI check that returns 0 skips this call, while any nonzero status or any
			// non-GUI run exits here.
			System.exit(status);
		}
	}

	/**
	 * Runs the enrich plug-in directly rather than through the runner, so the example can print
	 * and reuse the data map. A null result is treated as a cancellation and ends the process with
	 * exit code 2.
	 */
	private static DataDeclareMap createDataDeclareMap(DeclareMap map, boolean gui) throws Exception {
		DataDeclareMap data = new EnrichDeclareModel().run(new DefaultPluginContext(ENRICH,
				new String[] { "DataDeclareMap enriched with data" }, gui), map);
		if (data == null) {
			System.out.println("cancelled");
			System.exit(2);
		}
		System.out.println("Created: " + data);
		return data;
	}

	/**
	 * Takes the language from the compliance checker, so the response and precedence templates
	 * come from it. Existence is built here by hand instead, with id 100 and a single branchable
	 * parameter A.
	 */
	private static DeclareMap createDeclareMap() {
		Language language = new DataAwareComplianceCheckerDeclare().getLanguage();
		AssignmentModel model = new AssignmentModel(language);
		model.setName("orders");
		ActivityDefinition submit = activity(model, 0, "Submit-complete");
		ActivityDefinition approve = activity(model, 1, "Approve-complete");
		ActivityDefinition pay = activity(model, 2, "Pay");
		addConstraint(model, 0, template(language, "response"), submit, approve);
		addConstraint(model, 1, template(language, "precedence"), approve, pay);
		ConstraintTemplate existence = new ConstraintTemplate(100, language);
		existence.setName("existence");
		existence.setDisplay("existence");
		existence.setDescription("A occurs at least once.");
		existence.setText("<>( \"A\" )");
		Parameter parameter = new Parameter(1, "A");
		parameter.setBranchable(true);
		existence.addParameter(parameter);
		addConstraint(model, 2, existence, pay);
		return new DeclareMap(model);
	}

	private static ActivityDefinition activity(AssignmentModel model, int id, String name) {
		ActivityDefinition activity = model.addActivityDefinition(id);
		activity.setName(name);
		return activity;
	}

	private static void addConstraint(AssignmentModel model, int id, ConstraintTemplate template,
			ActivityDefinition... activities) {
		ConstraintDefinition constraint = new ConstraintDefinition(id, model, template);
		// Parameters are matched to activities by position, so the template's parameter order
		// decides which activity fills which role. Passing more activities than the template has
		// parameters throws IndexOutOfBoundsException.
		List<Parameter> parameters = new ArrayList<Parameter>(template.getParameters());
		for (int i = 0; i < activities.length; i++) {
			constraint.addBranch(parameters.get(i), activities[i]);
		}
		model.addConstraintDefiniton(constraint);
	}

	private static ConstraintTemplate template(Language language, String name) {
		// Breadth-first walk over the language tree: each group appends its children to the list
		// being scanned, and any other item is cast to ConstraintTemplate.
		List<IItem> items = new ArrayList<IItem>(language.getChildren());
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof LanguageGroup) {
				items.addAll(((LanguageGroup) items.get(i)).getChildren());
			} else if (((ConstraintTemplate) items.get(i)).getName().equals(name)) {
				return (ConstraintTemplate) items.get(i);
			}
		}
		throw new IllegalArgumentException("No template " + name);
	}
}
