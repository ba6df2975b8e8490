/*
 * Builds a data-aware Declare model from an existing one, guided by two configuration dialogs.
 * Both plugin variants, one creating from a DeclareMap and one editing a DataDeclareMap, follow
 * the same path. They split the input constraints into binary ones with a known template and the
 * rest, then load the template language from a bundled XML resource copied to a temporary file.
 * Next they ask the user for variables and then for guards on the binary constraints, and rebuild
 * two parallel AssignmentModels that share activity and constraint ids. Finally they lay out both
 * graphs and return a new DataDeclareMap. The guard helpers work on the guardsExpression array
 * that a run call fills, so they need a completed run first.
 */
package org.ralvovik.plugins.DeclareMapWithData.plugins;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.organic.JGraphOrganicLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.deckfour.uitopia.api.event.TaskListener;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.models.guards.Expression;
import org.ralvovik.plugins.DeclareMapWithData.dialogs.AddOperationsAndGuardsPanel;
import org.ralvovik.plugins.DeclareMapWithData.dialogs.AddVariablesPanel;
import org.ralvovik.plugins.DeclareMapWithData.models.DataDeclareMap;
import org.ralvovik.plugins.DeclareMapWithData.models.DataDeclareTemplate;
import org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView;
import org.ralvovik.plugins.declareminer.visualizing.ActivityDefinition;
import org.ralvovik.plugins.declareminer.visualizing.AssignmentModel;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate;
import org.ralvovik.plugins.declareminer.visualizing.DGraph;
import org.ralvovik.plugins.declareminer.visualizing.DeclareMap;
import org.ralvovik.plugins.declareminer.visualizing.IItem;
import org.ralvovik.plugins.declareminer.visualizing.Language;
import org.ralvovik.plugins.declareminer.visualizing.LanguageGroup;
import org.ralvovik.plugins.declareminer.visualizing.Parameter;
import org.ralvovik.plugins.declareminer.visualizing.TemplateBroker;
import org.ralvovik.plugins.declareminer.visualizing.XMLBrokerFactory;

/**
 * Plugin entry class: its two run variants rebuild the model, and its instance fields carry the
 * constraint arrays and guards of the last run so the guard accessors below can work with them
 * afterwards.
 */
@Plugin(name = "Create/Edit DeclareMap With Data", parameterLabels = {
		"Input DeclareMap" }, returnLabels = { "DataDeclareMap enriched with data" }, returnTypes = {
				DataDeclareMap.class }, userAccessible = true)

public class EnrichDeclareModel {
	// Binary constraints in input iteration order; by the end of a run each slot is replaced with
	// the rebuilt definition from the new first model, so index i here, in CDNamearray, guards and
	// guardsExpression all refer to the same constraint.
	ConstraintDefinition[] CDarray;
	// Labels such as "A response B" shown in the guard dialog; in the create variant the array
	// keeps the full constraint count as length, so slots past the binary count stay null, and the
	// edit variant takes it from the input map instead.
	String[] CDNamearray;
	// Guard texts returned by the guard dialog, indexed like CDarray; a non-blank entry is
	// appended to the matching constraint's display label.
	String[] guards;
	// Parsed guards from the dialog, indexed like CDarray; it stays null until a run has passed
	// the guard dialog, and the get, set and remove guard methods read and write it directly.
	Expression[] guardsExpression;

	// Create variant: returns null if either dialog is cancelled, otherwise a new map whose
	// constraints come from the input but whose activities and constraints are newly created in
	// two fresh models, with guard texts appended to binary constraint labels.
	@UITopiaVariant(affiliation = "TU/e", author = "J. Doe", email = "j.doe@mail.example")
	@PluginVariant(variantLabel = "Create DeclareMap with Data", requiredParameterLabels = { 0 })
	public DataDeclareMap run(UIPluginContext context, DeclareMap input) throws ParseException {
		//Initialization
		int cdsize = input.getModel().getConstraintDefinitions().size();
		// Sized to the total constraint count because the number of binary constraints is only
		// known after the loop below; CDarray is rebuilt at the exact size afterwards, while
		// CDNamearray keeps this length.
		CDarray = new ConstraintDefinition[cdsize];
		CDNamearray = new String[cdsize];
		// Temporary arrays for storing constraint definitions according to type: binary or unary 
		ConstraintDefinition[] CDarray2 = new ConstraintDefinition[cdsize];
		// Holds every constraint that is not classed as binary, filled from slot 0 up and trimmed
		// into the additional array once k is known.
		ConstraintDefinition[] additional2 = new ConstraintDefinition[cdsize];
		// i counts binary constraints and k the others; both are used as the next free slot and
		// then as the final lengths.
		int i = 0;
		int k = 0;
		// Lookup from a lowercase, space-separated template name to its enum constant, used to
		// pair language templates with DataDeclareTemplate values.
		Map<String, DataDeclareTemplate> templateNameStringDataDeclareTemplateMap = new HashMap<String, DataDeclareTemplate>();
		// Template items for the first and the second model, keyed by enum; each map is filled
		// from its own broker so each model's constraints point at templates of its own language.
		Map<DataDeclareTemplate, ConstraintTemplate> DataDeclareTemplateConstraintTemplateMap = new HashMap<DataDeclareTemplate, ConstraintTemplate>();
		Map<DataDeclareTemplate, org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate> DataDeclareTemplateConstraintTemplateMap2 = new HashMap<DataDeclareTemplate, org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate>();

		// Activity names used by some new constraint; after both loops, created activities missing
		// from this list are deleted from the first model.
		Vector<String> activityDefinitionsToShow = new Vector<String>();
		// Activity names already created in both models, so a name seen again reuses the existing
		// activity through activityDefinitionWithName instead of getting a second one.
		Vector<String> activityDefinitionsAlreadyAdded = new Vector<String>();
		//Separating our input DECLARE model in two tables, one for binary constraints and the other for unary constratints.
		for (ConstraintDefinition constraintDefinition : input.getModel().getConstraintDefinitions()) {
			// A constraint is binary only when it has more than one parameter and getTemplate
			// knows its name; everything else goes to the second list, including multi-parameter
			// constraints with unknown names, which the unary loop later passes over because it
			// takes fewer than two parameters only.
			if (constraintDefinition.getParameters().size() > 1 && getTemplate(constraintDefinition) != null) {
				CDarray2[i] = constraintDefinition;
				// The first parameter in the collection's iteration order is taken as activation
				// and the second as target.
				Parameter paramActivation = (Parameter) constraintDefinition.getParameters().toArray()[0];
				Parameter paramTarget = (Parameter) constraintDefinition.getParameters().toArray()[1];
				// Only the first branch of each parameter is used; next() on a parameter without
				// branches throws NoSuchElementException, so every binary constraint must have a
				// branch on both parameters.
				String activation = ((ActivityDefinition) CDarray2[i].getBranches(paramActivation).iterator().next())
						.getName();
				String constraint = CDarray2[i].getDisplay();

				String target = ((ActivityDefinition) CDarray2[i].getBranches(paramTarget).iterator().next()).getName();

				// For activation "A", display "response" and target "B" the label is "A response
				// B", stored at the same index the constraint gets in CDarray.
				String combined = activation + " " + constraint + " " + target;
				CDNamearray[i] = combined;
				i++;
			} else {
				additional2[k] = constraintDefinition;
				k++;
			}

		}
		// Tables for storing binary and unary constraint seperately. 
		CDarray = new ConstraintDefinition[i];
		// Copies the filled prefix of the temporary array so CDarray.length equals the binary
		// count, which the rebuild loop and the guard arrays rely on.
		for (int idx = 0; idx < i; idx++) {
			CDarray[idx] = CDarray2[idx];
		}
		/**
		 * 
		 * includes all the unary constraints such as INIT, LAST, EXISTENCE,
		 * ABSENCE...
		 */
		ConstraintDefinition[] additional = new ConstraintDefinition[k];
		// Same trimming for the non-binary constraints, giving an array with no trailing null
		// slots.
		for (int idx = 0; idx < k; idx++) {
			additional[idx] = additional2[idx];
		}

		// Any constant of the enum gives access to the full constant list through its declaring
		// class.
		DataDeclareTemplate declareTemplate = DataDeclareTemplate.Alternate_Precedence;
		// getEnumConstants returns the constants in declaration order; the loop below only needs
		// every one of them once.
		DataDeclareTemplate[] declareTemplateNames = declareTemplate.getDeclaringClass().getEnumConstants();

		for (DataDeclareTemplate d : declareTemplateNames) {
			// Underscores become spaces and case is lowered, so Alternate_Precedence becomes
			// "alternate precedence" and Not_Co_Existence becomes "not co existence".
			String templateNameString = d.toString().replaceAll("_", " ").toLowerCase();

			// Constants using the short form "ch" are given the long "chain" spelling, so for
			// example Not_Ch_Precedence is stored under "not chain precedence" and can match a
			// template name.
			if (templateNameString.equals("not ch precedence"))
				templateNameString = "not chain precedence";
			if (templateNameString.equals("not ch response"))
				templateNameString = "not chain response";
			if (templateNameString.equals("not ch succession"))
				templateNameString = "not chain succession";
			templateNameStringDataDeclareTemplateMap.put(templateNameString, d);

		}
		// One id counter for activities and one for constraints, shared by both models so each
		// activity and constraint gets the same id in the two models.
		int activityID = 0;
		int constraintID = 0;
		// Names of the activation and target activity of the constraint being rebuilt, reassigned
		// on every binary iteration.
		String arg1 = "";
		String arg2 = "";
		// Activity handles for the first model, with the ...2 variables holding the matching
		// handles in the second model.
		ActivityDefinition activitydefinitionActivation = null;
		ActivityDefinition activitydefinitionTarget = null;
		org.ralvovik.plugins.declareminer.visualizing.ActivityDefinition activitydefinitionActivation2 = null;
		org.ralvovik.plugins.declareminer.visualizing.ActivityDefinition activitydefinitionTarget2 = null;

		// Loads the bundled template language through the system class loader; if the resource is
		// missing the stream is null and the InputStreamReader constructor below throws a
		// NullPointerException outside the catch.
		InputStream templateInputStream = ClassLoader.getSystemClassLoader()
				.getResourceAsStream("resources/template.xml");

		File languageFile = null;

		try {
			// The broker factory takes a file path, so the resource is copied into a temporary
			// file, which deleteOnExit removes when the JVM stops.
			languageFile = File.createTempFile("template", ".xml");
			languageFile.deleteOnExit();
			// try-with-resources closes the reader and the print stream even if copying fails;
			// lines are rewritten with println, so line endings become the platform separator.
			try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(templateInputStream));
					PrintStream out = new PrintStream(languageFile)) {
				String line = bufferedReader.readLine();
				while (line != null) {
					out.println(line);
					line = bufferedReader.readLine();
				}
			}
		} catch (IOException e) {
			// Only IOException is caught and it is just printed; if createTempFile itself failed,
			// languageFile stays null and the getAbsolutePath call below throws a
			// NullPointerException.
			e.printStackTrace();
		}
		//Reading the template thats is shown to the users and the corresponding elements internally
		TemplateBroker template = XMLBrokerFactory.newTemplateBroker(languageFile.getAbsolutePath());
		// Only the first language of the file is used, so the template file must define at least
		// one, or get(0) throws.
		List<Language> languages = template.readLanguages();

		// lang is the language the first model is built on and the one the rebuilt unary templates
		// of that model are attached to.
		Language lang = languages.get(0);

		// Two parallel models are built side by side from the same
		// file. Every activity and constraint below is added to both with the same ID and name.
		org.ralvovik.plugins.declareminer.visualizing.TemplateBroker template2 = org.ralvovik.plugins.declareminer.visualizing.XMLBrokerFactory
				.newTemplateBroker(languageFile.getAbsolutePath());
		// A second broker reads the same file again to give the second model its own language
		// objects.
		List<org.ralvovik.plugins.declareminer.visualizing.Language> languages2 = template2.readLanguages();

		// lang2 backs the second model and the unary templates rebuilt for it.
		org.ralvovik.plugins.declareminer.visualizing.Language lang2 = languages2.get(0);
		// Creating the new model which will be enriched with data.
		AssignmentModel model = new AssignmentModel(lang);
		// Both models start empty and get the same name; activities and constraints are then added
		// to them in the same order with the same ids.
		org.ralvovik.plugins.declareminer.visualizing.AssignmentModel modelCh = new org.ralvovik.plugins.declareminer.visualizing.AssignmentModel(
				lang2);
		// Initial view of the second model, needed only to construct the working map; both views
		// are rebuilt after the models are filled.
		AssignmentModelView viewCh = new AssignmentModelView(modelCh);
		// The fixed name "new model" is set on both models.
		model.setName("new model");
		modelCh.setName("new model");
		// Initial view of the first model, also replaced once the model is complete.
		org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView view = new org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView(
				model);

		// Working map that collects the variables from the first dialog and feeds them to the
		// guard dialog; the result is a separate map built at the end.
		DataDeclareMap map = new DataDeclareMap(model, view, null, modelCh, viewCh, null);
		//Showing the configuration menu for defining variables. On this form users are able to insert/delete variables
		AddVariablesPanel varPanel = new AddVariablesPanel();
		// showConfiguration blocks until the user confirms or cancels the variables dialog.
		TaskListener.InteractionResult result = context.showConfiguration("Configuration", varPanel);
		// On cancel, result slot 0 of the plugin context is cancelled and null returned; nothing
		// built so far is kept.
		if (result == TaskListener.InteractionResult.CANCEL) {
			// User pressed the cancel option, cancel the plug-in execution
			context.getFutureResult(0).cancel(true);
			return null;
		}
		// Each variable entered in the dialog is registered on the working map so the guard dialog
		// can offer it and guards can be checked against it.
		for (String elem : varPanel.getDataElements2()) {
			map.addVariable(elem);
		}
		//Showing the configuration menu for defining operations and guards. On this form users are able to insert/delete operations and guards
		//in order to enrich the existing model.
		AddOperationsAndGuardsPanel guardPanel = new AddOperationsAndGuardsPanel(CDNamearray, map.getVariables());
		// The guard dialog receives the labels of the binary constraints and the declared
		// variables.
		result = context.showConfiguration("Configuration", guardPanel);
		if (result == TaskListener.InteractionResult.CANCEL) {
			// User pressed the cancel option, cancel the plug-in execution
			context.getFutureResult(0).cancel(true);
			return null;
		}
		// Guard texts and parsed guards from the dialog, both indexed like CDNamearray, so
		// guards[i] belongs to CDarray[i].
		guards = guardPanel.getGuardsStrings();
		guardsExpression = guardPanel.getGuards();
		// The language list is read again to walk its template tree and pair templates with enum
		// constants.
		List<Language> languagesList = template.readLanguages();

		// The first language is taken, matching the one the first model was built on.
		Language condecLanguage = languagesList.get(0);

		// Flat list of the language's items, with nested groups expanded depth-first by visit.
		List<IItem> templateList = new ArrayList<IItem>();

		List<IItem> condecLanguageChildrenList = condecLanguage.getChildren();

		// Top-level groups are flattened recursively while other top-level items are added
		// directly, so templates at any depth end up in the list.
		for (IItem condecLanguageChild : condecLanguageChildrenList) {
			if (condecLanguageChild instanceof LanguageGroup) {
				templateList.addAll(visit(condecLanguageChild));
			} else {
				templateList.add(condecLanguageChild);
			}
		}
		// Same walk on the second broker, giving the template items of the second language.
		List<org.ralvovik.plugins.declareminer.visualizing.Language> languagesList2 = template2.readLanguages();

		// The first language of the second broker matches lang2.
		org.ralvovik.plugins.declareminer.visualizing.Language condecLanguage2 = languagesList2.get(0);

		// Flat item list for the second language, filled by visit2.
		List<org.ralvovik.plugins.declareminer.visualizing.IItem> templateList2 = new ArrayList<org.ralvovik.plugins.declareminer.visualizing.IItem>();

		List<org.ralvovik.plugins.declareminer.visualizing.IItem> condecLanguageChildrenList2 = condecLanguage2
				.getChildren();

		// Groups are expanded through visit2 so that nested templates of the second language are
		// also found.
		for (org.ralvovik.plugins.declareminer.visualizing.IItem condecLanguageChild : condecLanguageChildrenList2) {
			if (condecLanguageChild instanceof org.ralvovik.plugins.declareminer.visualizing.LanguageGroup) {
				templateList2.addAll(visit2(condecLanguageChild));
			} else {
				templateList2.add(condecLanguageChild);
			}
		}

		// Pairs each template of the first language with its enum constant by name: hyphens become
		// spaces and case is lowered, so a template named "Not Co-Existence" becomes "not co
		// existence" and matches Not_Co_Existence; items that are not templates or have no
		// matching name are skipped.
		for (IItem item : templateList) {
			if (item instanceof ConstraintTemplate) {
				ConstraintTemplate constraintTemplate = (ConstraintTemplate) item;
				if (templateNameStringDataDeclareTemplateMap
						.containsKey(constraintTemplate.getName().replaceAll("-", " ").toLowerCase())) {
					// Between this check and the next one every matching template is stored; a
					// later template with the same key replaces an earlier one.
					if (!constraintTemplate.getName().contains("co-existence")) {

						DataDeclareTemplateConstraintTemplateMap.put(
								templateNameStringDataDeclareTemplateMap
										.get(constraintTemplate.getName().replaceAll("-", " ").toLowerCase()),
								constraintTemplate);

					}
					if (constraintTemplate.getName().contains("co-existence")) {
						DataDeclareTemplateConstraintTemplateMap.put(
								templateNameStringDataDeclareTemplateMap
										.get(constraintTemplate.getName().replaceAll("-", " ").toLowerCase()),
								constraintTemplate);
					}
				}
			}
		}
		// Same pairing for the second language, filling the map used to build the second model's
		// constraints.
		for (org.ralvovik.plugins.declareminer.visualizing.IItem item : templateList2) {
			if (item instanceof org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate) {
				org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate constraintTemplate = (org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate) item;
				if (templateNameStringDataDeclareTemplateMap
						.containsKey(constraintTemplate.getName().replaceAll("-", " ").toLowerCase())) {
					// As in the first pairing, the two checks together store every matching
					// template of the second language.
					if (!constraintTemplate.getName().contains("co-existence")) {

						DataDeclareTemplateConstraintTemplateMap2.put(
								templateNameStringDataDeclareTemplateMap
										.get(constraintTemplate.getName().replaceAll("-", " ").toLowerCase()),
								constraintTemplate);

					}
					if (constraintTemplate.getName().contains("co-existence")) {
						DataDeclareTemplateConstraintTemplateMap2.put(
								templateNameStringDataDeclareTemplateMap
										.get(constraintTemplate.getName().replaceAll("-", " ").toLowerCase()),
								constraintTemplate);
					}
				}
			}
		}

		// p counts every name appended to parameters2 across all constraints and parameters2 is
		// never cleared, so p - 1 and p - 2 address the last two names added by the current
		// constraint.
		int p = 0;
		List<String> parameters2 = new ArrayList<String>();

		// Rebuilds each binary constraint in CDarray order, which keeps index i aligned with
		// guards and the labels.
		for (i = 0; i < CDarray.length; i++) {

			// Never null here, since the split above only admitted constraints whose name
			// getTemplate recognises.
			DataDeclareTemplate switchVariable = getTemplate(CDarray[i]);
			// Every binary template is handled either as a precedence or as a
			// response constraint.
			if (switchVariable.toString().contains("Precedence")) {
				// Collapses the template to one of two cases by its string form: a string
				// containing "Precedence", such as Chain_Precedence or Not_Precedence, goes to the
				// Precedence case, while anything else, such as Succession or Co_Existence, goes
				// to Response.
				switchVariable = DataDeclareTemplate.Precedence;
			} else {
				switchVariable = DataDeclareTemplate.Response;
			}

			// The two cases differ only in which collected name becomes the activation and which
			// template parameter each activity is bound to.
			switch (switchVariable) {
			case Precedence:

				// Collects one name per parameter of the original constraint, taken from its first
				// branch.
				for (Parameter parameter : CDarray[i].getParameters()) {
					if (CDarray[i].getBranches(parameter).iterator().hasNext()) {
						String activityName = CDarray[i].getBranches(parameter).iterator().next().getName();
						// Names containing one of these lifecycle markers have their final hyphen
						// segment removed; "pi_abort" is matched without a leading hyphen.
						if (activityName.contains("-assign") || activityName.contains("-ate_abort")
								|| activityName.contains("-suspend") || activityName.contains("-complete")
								|| activityName.contains("-autoskip") || activityName.contains("-manualskip")
								|| activityName.contains("pi_abort") || activityName.contains("-reassign")
								|| activityName.contains("-resume") || activityName.contains("-schedule")
								|| activityName.contains("-start") || activityName.contains("-unknown")
								|| activityName.contains("-withdraw")) {
							// Splits on every hyphen and rejoins all but the last part, so
							// "Check-in-complete" gives ["Check", "in", "complete"] and becomes
							// "Check-in", and "A-start" becomes "A"; only the last segment is
							// dropped, whatever it is.
							String[] splittedName = CDarray[i].getBranches(parameter).iterator().next().getName()
									.split("-");
							activityName = splittedName[0];
							for (int j = 1; j < splittedName.length - 1; j++) {
								activityName = activityName + "-" + splittedName[j];
							}
						}
						parameters2.add(activityName);
					} else {
						// A parameter without any branch is recorded as "EMPTY_PARAM", which then
						// becomes an activity of that name in both models.
						parameters2.add("EMPTY_PARAM");
					}
					// Counted for every parameter, branch or not, so the p - 1 and p - 2 lookups
					// stay aligned with parameters2.
					p++;
				}

				// In the Precedence case arg1 is the name from the second parameter and arg2 the
				// one from the first; with original parameters A then B, arg1 is "B" and arg2 is
				// "A".
				arg1 = parameters2.get(p - 1);
				arg2 = parameters2.get(p - 2);

				// Create-or-reuse: the first time a name is seen it gets the next id in both
				// models; later constraints look up the same activity by name in each model.
				if (!activityDefinitionsAlreadyAdded.contains(arg1)) {
					activitydefinitionActivation = model.addActivityDefinition(activityID);
					activitydefinitionActivation.setName(arg1);
					activitydefinitionActivation2 = modelCh.addActivityDefinition(activityID);
					activitydefinitionActivation2.setName(arg1);
					activityDefinitionsAlreadyAdded.add(arg1);
					activityID++;
				} else {
					activitydefinitionActivation = model.activityDefinitionWithName(arg1);
					activitydefinitionActivation2 = modelCh.activityDefinitionWithName(arg1);
				}

				// The target activity is created or reused the same way; arg2 is marked as added
				// before creation, which does not change the result because the check has already
				// passed.
				if (!activityDefinitionsAlreadyAdded.contains(arg2)) {
					activityDefinitionsAlreadyAdded.add(arg2);
					activitydefinitionTarget = model.addActivityDefinition(activityID);
					activitydefinitionTarget.setName(arg2);
					activitydefinitionTarget2 = modelCh.addActivityDefinition(activityID);
					activitydefinitionTarget2.setName(arg2);
					activityID++;
				} else {
					activitydefinitionTarget = model.activityDefinitionWithName(arg2);
					activitydefinitionTarget2 = modelCh.activityDefinitionWithName(arg2);
				}

				// The original, specific template is looked up again, so a Chain_Precedence
				// constraint keeps that template even though the switch collapsed it to
				// Precedence.
				DataDeclareTemplate temp = getTemplate(CDarray[i]);

				// The template file must contain a template for every name getTemplate recognises;
				// otherwise get returns null and the getParameters call below throws a
				// NullPointerException.
				ConstraintDefinition constraintdefinition = new ConstraintDefinition(constraintID, model,
						DataDeclareTemplateConstraintTemplateMap.get(temp));
				org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition constraintdefinition2 = new org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition(
						constraintID, modelCh, DataDeclareTemplateConstraintTemplateMap2.get(temp));
				// Template parameters are addressed by their position in the collection's
				// iteration order, so the binding below depends on that order.
				Collection<Parameter> parameters = DataDeclareTemplateConstraintTemplateMap.get(temp).getParameters();
				Collection<org.ralvovik.plugins.declareminer.visualizing.Parameter> parameters3 = DataDeclareTemplateConstraintTemplateMap2
						.get(temp).getParameters();

				// there parameters are getting an activation and a target
				// branch respectively
				constraintdefinition.addBranch((Parameter) parameters.toArray()[1], activitydefinitionActivation);
				// Binding arg1 to template parameter 1 and arg2 to parameter 0 undoes the swap
				// made when reading names: original first parameter A lands on template parameter
				// 0 and B on parameter 1, keeping the input's order.
				constraintdefinition.addBranch((Parameter) parameters.toArray()[0], activitydefinitionTarget);

				// The second model's constraint gets the same binding, using its own template's
				// parameters and activities.
				constraintdefinition2.addBranch(
						(org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters3.toArray()[1],
						activitydefinitionActivation2);
				constraintdefinition2.addBranch(
						(org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters3.toArray()[0],
						activitydefinitionTarget2);

				// A non-blank guard is appended to the label of both constraints; with display
				// "precedence" and guard "x > 5" both show "precedence x > 5", the text taken from
				// the first model's constraint.
				if (guards[i] != null && !guards[i].trim().isEmpty()) {
					String displaylabel = constraintdefinition.getDisplay();

					constraintdefinition.setDisplay(displaylabel + " " + guards[i]);
					constraintdefinition2.setDisplay(displaylabel + " " + guards[i]);
				}

				// The constraint is added to both models with the same id.
				model.addConstraintDefiniton(constraintdefinition);
				modelCh.addConstraintDefiniton(constraintdefinition2);
				// Both activities are marked as used so the pruning step after the loops keeps
				// them.
				if (!activityDefinitionsToShow.contains(arg1)) {
					activityDefinitionsToShow.add(arg1);
				}
				if (!activityDefinitionsToShow.contains(arg2)) {
					activityDefinitionsToShow.add(arg2);
				}
				// The input constraint is replaced by the rebuilt one, so the returned CDarray
				// refers to constraints of the new first model.
				CDarray[i] = constraintdefinition;
				// Ids also advance once per constraint, so activity ids are unique but not
				// contiguous.
				activityID++;
				constraintID++;

				break;
			// The Response case reads names in original order: arg1 comes from the first parameter
			// and arg2 from the second.
			case Response:

				for (Parameter parameter : CDarray[i].getParameters()) {
					if (CDarray[i].getBranches(parameter).iterator().hasNext()) {
						String activityName = CDarray[i].getBranches(parameter).iterator().next().getName();
						if (activityName.contains("-assign") || activityName.contains("-ate_abort")
								|| activityName.contains("-suspend") || activityName.contains("-complete")
								|| activityName.contains("-autoskip") || activityName.contains("-manualskip")
								|| activityName.contains("pi_abort") || activityName.contains("-reassign")
								|| activityName.contains("-resume") || activityName.contains("-schedule")
								|| activityName.contains("-start") || activityName.contains("-unknown")
								|| activityName.contains("-withdraw")) {
							String[] splittedName = CDarray[i].getBranches(parameter).iterator().next().getName()
									.split("-");
							activityName = splittedName[0];
							for (int j = 1; j < splittedName.length - 1; j++) {
								activityName = activityName + "-" + splittedName[j];
							}
						}
						parameters2.add(activityName);
					} else {
						parameters2.add("EMPTY_PARAM");
					}
					p++;
				}

				// With original parameters A then B, arg1 is "A" and arg2 is "B".
				arg1 = parameters2.get(p - 2);
				arg2 = parameters2.get(p - 1);

				// Same create-or-reuse rule as in the Precedence case, keyed by activity name.
				if (!activityDefinitionsAlreadyAdded.contains(arg1)) {
					activitydefinitionActivation = model.addActivityDefinition(activityID);
					activitydefinitionActivation2 = modelCh.addActivityDefinition(activityID);
					activitydefinitionActivation.setName(arg1);
					activitydefinitionActivation2.setName(arg1);
					activityDefinitionsAlreadyAdded.add(arg1);
					activityID++;
				} else {
					activitydefinitionActivation = model.activityDefinitionWithName(arg1);
					activitydefinitionActivation2 = modelCh.activityDefinitionWithName(arg1);
				}

				if (!activityDefinitionsAlreadyAdded.contains(arg2)) {
					activityDefinitionsAlreadyAdded.add(arg2);
					activitydefinitionTarget = model.addActivityDefinition(activityID);
					activitydefinitionTarget2 = modelCh.addActivityDefinition(activityID);
					activitydefinitionTarget.setName(arg2);
					activitydefinitionTarget2.setName(arg2);
					activityID++;
				} else {
					activitydefinitionTarget = model.activityDefinitionWithName(arg2);
					activitydefinitionTarget2 = modelCh.activityDefinitionWithName(arg2);
				}

				// The specific template is looked up again, so for example Succession stays
				// Succession even though it was handled as Response.
				DataDeclareTemplate temp2 = getTemplate(CDarray[i]);

				// As in the Precedence case, a template missing from the language makes the map
				// lookups return null and the following calls fail.
				ConstraintDefinition constraintdefinition3 = new ConstraintDefinition(constraintID, model,
						DataDeclareTemplateConstraintTemplateMap.get(temp2));
				org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition constraintdefinition4 = new org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition(
						constraintID, modelCh, DataDeclareTemplateConstraintTemplateMap2.get(temp2));
				Collection<Parameter> responseParameters = DataDeclareTemplateConstraintTemplateMap.get(temp2)
						.getParameters();
				Collection<org.ralvovik.plugins.declareminer.visualizing.Parameter> parameters4 = DataDeclareTemplateConstraintTemplateMap2
						.get(temp2).getParameters();

				// there parameters are getting an activation and a target
				// branch respectively
				constraintdefinition3.addBranch((Parameter) responseParameters.toArray()[0], activitydefinitionActivation);
				// Here the activation goes to template parameter 0 and the target to parameter 1,
				// so original parameter A again lands on 0 and B on 1.
				constraintdefinition3.addBranch((Parameter) responseParameters.toArray()[1], activitydefinitionTarget);

				// The second model's constraint gets the same binding as the first.
				constraintdefinition4.addBranch(
						(org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters4.toArray()[0],
						activitydefinitionActivation2);
				constraintdefinition4.addBranch(
						(org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters4.toArray()[1],
						activitydefinitionTarget2);

				// Same guard rule as the Precedence case: blank or null guards leave the label as
				// it is.
				if (guards[i] != null && !guards[i].trim().isEmpty()) {
					String displaylabel2 = constraintdefinition3.getDisplay();

					constraintdefinition3.setDisplay(displaylabel2 + " " + guards[i]);
					constraintdefinition4.setDisplay(displaylabel2 + " " + guards[i]);
				}

				// Both models receive the constraint with the same constraint id.
				model.addConstraintDefiniton(constraintdefinition3);
				modelCh.addConstraintDefiniton(constraintdefinition4);
				// Marks both activities as used so the pruning step keeps them.
				if (!activityDefinitionsToShow.contains(arg1)) {
					activityDefinitionsToShow.add(arg1);
				}
				if (!activityDefinitionsToShow.contains(arg2)) {
					activityDefinitionsToShow.add(arg2);
				}
				// The rebuilt constraint replaces the input one at the same index.
				CDarray[i] = constraintdefinition3;
				activityID++;
				constraintID++;

				break;
			default:
				break;

			}

		}

		/**
		 * This part of the code deals with unary template where there is only
		 * one parameter.
		 * 
		 */
		if (additional.length > 0) {
			// Rebuilds the non-binary constraints after the binary ones, continuing the shared id
			// counters; constraints with two or more parameters are left out.
			for (i = 0; i < additional.length; i++) {
				if (additional[i].getParameters().size() < 2) {
					// For each parameter, normally one, a new single-parameter constraint is
					// built.
					for (Parameter parameter : additional[i].getParameters()) {

						// No lifecycle suffix is stripped here, so a unary "A-complete" stays a
						// separate activity from an "A" created by a binary constraint; a
						// parameter without branches throws NoSuchElementException.
						String activityName = additional[i].getBranches(parameter).iterator().next().getName();
						// Same create-or-reuse rule as the binary loop, sharing the set of already
						// added names.
						if (!activityDefinitionsAlreadyAdded.contains(activityName)) {
							activitydefinitionActivation = model.addActivityDefinition(activityID);
							activitydefinitionActivation.setName(activityName);
							activitydefinitionActivation2 = modelCh.addActivityDefinition(activityID);
							activitydefinitionActivation2.setName(activityName);
							activityDefinitionsAlreadyAdded.add(activityName);
							activityID++;
						} else {
							activitydefinitionActivation = model.activityDefinitionWithName(activityName);
							activitydefinitionActivation2 = modelCh.activityDefinitionWithName(activityName);
						}
						// The template metadata of the original constraint is copied into a new
						// template instead of looking one up in the language, so unary names need
						// no match in the enum.
						String constraintName = additional[i].getName();
						String constraintDisplay = additional[i].getDisplay();
						String constraintDescription = additional[i].getDescription();
						String constraintText = additional[i].getText();

						// One fresh parameter per model, named after the activity and given index
						// 0.
						org.ralvovik.plugins.declareminer.visualizing.Parameter param1 = new org.ralvovik.plugins.declareminer.visualizing.Parameter(
								0, activityName);
						Parameter param2 = new Parameter(0, activityName);
						// Both parameters are made branchable before being added to their
						// templates.
						param1.setBranchable(true);
						param2.setBranchable(true);
						// The template id is the index in additional, and each model's template
						// belongs to that model's language.
						org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate dct = new org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate(
								i, lang2);
						ConstraintTemplate dct2 = new ConstraintTemplate(i, lang);
						// The second-model template gets the original name, display, description
						// and text.
						dct.addParameter(param1);

						dct.setDescription(constraintDescription);
						dct.setDisplay(constraintDisplay);
						dct.setName(constraintName);
						dct.setText(constraintText);

						// The first-model template gets the same metadata.
						dct2.addParameter(param2);

						dct2.setDescription(constraintDescription);
						dct2.setDisplay(constraintDisplay);
						dct2.setName(constraintName);
						dct2.setText(constraintText);

						// Both constraint definitions share the current constraint id, which
						// continues after the binary numbering.
						org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition constraintdefinition2 = new org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition(
								constraintID, modelCh, dct);
						ConstraintDefinition constraintdefinition5 = new ConstraintDefinition(constraintID, model, dct2);
						Collection<Parameter> parameters = dct2.getParameters();
						Collection<org.ralvovik.plugins.declareminer.visualizing.Parameter> parameters3 = dct
								.getParameters();
						// The single template parameter is bound to the activity in each model.
						constraintdefinition5.addBranch((Parameter) parameters.toArray()[0], activitydefinitionActivation);
						constraintdefinition2.addBranch(
								(org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters3.toArray()[0],
								activitydefinitionActivation2);
						// The unary constraint is added to both models.
						model.addConstraintDefiniton(constraintdefinition5);
						modelCh.addConstraintDefiniton(constraintdefinition2);

						// The activity is marked as used so the pruning step keeps it.
						if (!activityDefinitionsToShow.contains(activityName)) {
							activityDefinitionsToShow.add(activityName);
						}
						// Ids advance per constraint here too, after any activity creation above.
						activityID++;
						constraintID++;
					}

				}
			}
		}

		// Created activities not in the show list are deleted from the first model only; the
		// second model keeps all of its activities.
		for (String ad : activityDefinitionsAlreadyAdded) {
			if (!activityDefinitionsToShow.contains(ad)) {
				model.deleteActivityDefinition(model.activityDefinitionWithName(ad));
			}
		}
		// Views are rebuilt after all activities and constraints exist so their graphs show the
		// final models.
		view = new org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView(model);
		viewCh = new AssignmentModelView(modelCh);
		/**
		 * Positioning the elements of the graph on the canvas so they can be
		 * visualised
		 */
		DGraph graph = ((org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView) view).getGraph();
		// The second model's graph is laid out separately from the first.
		org.ralvovik.plugins.declareminer.visualizing.DGraph graph2 = ((org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView) viewCh)
				.getGraph();
		// One organic layout object, set to be deterministic so the same graph gives the same
		// positions, is configured once and run on both graphs.
		JGraphOrganicLayout oc = new JGraphOrganicLayout();
		oc.setDeterministic(true);
		oc.setOptimizeBorderLine(true);
		oc.setOptimizeEdgeCrossing(true);
		oc.setOptimizeEdgeDistance(true);
		oc.setOptimizeEdgeLength(true);
		oc.setOptimizeNodeDistribution(true);
		oc.setEdgeCrossingCostFactor(999999999);
		oc.setEdgeDistanceCostFactor(999999999);
		oc.setFineTuning(true);
		oc.setEdgeLengthCostFactor(9999);
		oc.setEdgeLengthCostFactor(99);
		oc.setNodeDistributionCostFactor(999999999);
		oc.setBorderLineCostFactor(999);
		oc.setRadiusScaleFactor(0.9);

		// The facade wraps the graph so the layout can read and place its cells.
		JGraphFacade jgf = new JGraphFacade(graph);

		// run computes positions, createNestedMap collects them as cell attributes, and edit
		// applies them to the graph's layout cache.
		oc.run(jgf);
		Map nestedMap = jgf.createNestedMap(true, true);
		graph.getGraphLayoutCache().edit(nestedMap);

		// The same configured layout is reused for the second graph.
		JGraphFacade jgf2 = new JGraphFacade(graph2);

		oc.run(jgf2);
		Map nestedMap2 = jgf2.createNestedMap(true, true);
		graph2.getGraphLayoutCache().edit(nestedMap2);

		// The result map gets the finished models and views, the rebuilt CDarray, the labels, the
		// guard texts and the variables collected in the working map.
		DataDeclareMap output = new DataDeclareMap(model, view, null, modelCh, viewCh, null);
		output.setCDarray(this.CDarray);
		output.setCDNamearray(this.CDNamearray);
		output.setGuards(this.guards);
		output.setVariables(map.getVariables());

		return output;
	}

	// Edit variant: reuses the labels and guards stored in the input map, shows the same two
	// dialogs prefilled from it, and rebuilds fresh models the same way as the create variant.
	@UITopiaVariant(affiliation = "TU/e", author = "J. Doe", email = "j.doe@mail.example")
	@PluginVariant(variantLabel = "Edit DeclareMap with Data", requiredParameterLabels = { 0 })
	public DataDeclareMap run(UIPluginContext context, DataDeclareMap input) throws ParseException {
		//Initialization
		CDNamearray = input.getCDNamearray();
		// Stored guards are read here so the working map can hand them to the dialogs; they are
		// replaced by the dialog's result later.
		guards = input.getGuards();

		// Temporary arrays for storing constraint definitions according to type: binary or unary 
		ConstraintDefinition[] CDarray2 = new ConstraintDefinition[input.getModel().getConstraintDefinitions().size()];
		// Sized to the total constraint count, like CDarray2, and trimmed once k is known.
		ConstraintDefinition[] additional2 = new ConstraintDefinition[input.getModel().getConstraintDefinitions().size()];

		// i counts binary constraints and k the others, as in the create variant.
		int i = 0;
		int k = 0;
		//Separating our input DECLARE model in two tables, one for binary constraints and the other for unary constratints.
		for (ConstraintDefinition constraintDefinition : input.getModel().getConstraintDefinitions()) {

			// Same binary split as the create variant, but labels are not rebuilt, so the stored
			// labels and guards line up only if the input's binary constraints iterate in the same
			// order as when the labels were made.
			if (constraintDefinition.getParameters().size() > 1 && getTemplate(constraintDefinition) != null) {
				CDarray2[i] = constraintDefinition;
				i++;
			} else {
				additional2[k] = constraintDefinition;
				k++;
			}

		}

		// Tables for storing binary and unary constraint seperately. 
		CDarray = new ConstraintDefinition[i];
		// Copies the filled prefix so CDarray.length equals the binary count.
		for (int idx = 0; idx < i; idx++) {
			CDarray[idx] = CDarray2[idx];
		}

		/**
		 * Includes all the unary constraints such as INIT, LAST, EXISTENCE,
		 * ABSENCE...
		 */
		ConstraintDefinition[] additional = new ConstraintDefinition[k];
		// Trims the non-binary constraints into an array with no null slots.
		for (int idx = 0; idx < k; idx++) {
			additional[idx] = additional2[idx];
		}

		// The same three maps and two name lists as in the create variant, rebuilt from scratch
		// for this run.
		Map<String, DataDeclareTemplate> templateNameStringDataDeclareTemplateMap = new HashMap<String, DataDeclareTemplate>();
		Map<DataDeclareTemplate, ConstraintTemplate> DataDeclareTemplateConstraintTemplateMap = new HashMap<DataDeclareTemplate, ConstraintTemplate>();
		Map<DataDeclareTemplate, org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate> DataDeclareTemplateConstraintTemplateMap2 = new HashMap<DataDeclareTemplate, org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate>();

		Vector<String> activityDefinitionsToShow = new Vector<String>();
		Vector<String> activityDefinitionsAlreadyAdded = new Vector<String>();
		// All enum constants are reached through the declaring class of one of them.
		DataDeclareTemplate declareTemplate = DataDeclareTemplate.Alternate_Precedence;
		DataDeclareTemplate[] declareTemplateNames = declareTemplate.getDeclaringClass().getEnumConstants();
		for (DataDeclareTemplate d : declareTemplateNames) {

			// Underscores become spaces and case is lowered, e.g. Chain_Response becomes "chain
			// response".
			String templateNameString = d.toString().replaceAll("_", " ").toLowerCase();

			// The short "ch" spellings are renamed to "chain" so they can match template names.
			if (templateNameString.equals("not ch precedence"))

				templateNameString = "not chain precedence";
			if (templateNameString.equals("not ch response"))

				templateNameString = "not chain response";
			if (templateNameString.equals("not ch succession"))

				templateNameString = "not chain succession";
			templateNameStringDataDeclareTemplateMap.put(templateNameString, d);

		}
		// Shared id counters for both models, as in the create variant.
		int activityID = 0;
		int constraintID = 0;
		String arg1 = "";
		String arg2 = "";
		ActivityDefinition activitydefinitionActivation = null;
		ActivityDefinition activitydefinitionTarget = null;
		org.ralvovik.plugins.declareminer.visualizing.ActivityDefinition activitydefinitionActivation2 = null;
		org.ralvovik.plugins.declareminer.visualizing.ActivityDefinition activitydefinitionTarget2 = null;
		// Same resource copy as the create variant; a missing resource gives a null stream and the
		// reader constructor throws.
		InputStream templateInputStream = ClassLoader.getSystemClassLoader()
				.getResourceAsStream("resources/template.xml");

		File languageFile = null;

		try {
			// The broker needs a file path, so the resource is copied into a temporary file that
			// is deleted at JVM exit.
			languageFile = File.createTempFile("template", ".xml");
			languageFile.deleteOnExit();
			try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(templateInputStream));
					PrintStream out = new PrintStream(languageFile)) {
				String line = bufferedReader.readLine();
				while (line != null) {
					out.println(line);
					line = bufferedReader.readLine();
				}
			}
		} catch (IOException e) {
			// The exception is only printed; a failed createTempFile leaves languageFile null for
			// the broker call below.
			e.printStackTrace();
		}
		//Reading the template thats is shown to the users and the corresponding elements internally
		TemplateBroker template = XMLBrokerFactory.newTemplateBroker(languageFile.getAbsolutePath());
		// Only the first language of the file is used.
		List<Language> languages = template.readLanguages();

		Language lang = languages.get(0);

		org.ralvovik.plugins.declareminer.visualizing.TemplateBroker template2 = org.ralvovik.plugins.declareminer.visualizing.XMLBrokerFactory
				.newTemplateBroker(languageFile.getAbsolutePath());
		// A second broker gives the second model its own language objects from the same file.
		List<org.ralvovik.plugins.declareminer.visualizing.Language> languages2 = template2.readLanguages();

		org.ralvovik.plugins.declareminer.visualizing.Language lang2 = languages2.get(0);
		// Creating the new model which will be enriched with data.
		AssignmentModel model = new AssignmentModel(lang);
		// Both models start empty, get the same name and are filled in parallel with shared ids.
		org.ralvovik.plugins.declareminer.visualizing.AssignmentModel modelCh = new org.ralvovik.plugins.declareminer.visualizing.AssignmentModel(
				lang2);
		// Initial views are needed only for the working map; both are rebuilt at the end.
		AssignmentModelView viewCh = new AssignmentModelView(modelCh);
		model.setName("new model");

		modelCh.setName("new model");
		org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView view = new org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView(
				model);

		// The working map carries the input's variables and guards so the dialogs can show the
		// existing data.
		DataDeclareMap map = new DataDeclareMap(model, view, null, modelCh, viewCh, null);
		map.setVariables(input.getVariables());
		map.setGuards(input.getGuards());

		//Showing the configuration menu for defining variables. On this form users are able to insert/delete variables
		AddVariablesPanel varPanel = new AddVariablesPanel(map);
		// Blocks until the user confirms or cancels the variables dialog.
		TaskListener.InteractionResult result = context.showConfiguration("Configuration", varPanel);
		// On cancel, result slot 0 is cancelled and null returned, leaving the input map
		// unchanged.
		if (result == TaskListener.InteractionResult.CANCEL) {
			// User pressed the cancel option, cancel the plug-in execution
			context.getFutureResult(0).cancel(true);
			return null;
		}

		// Variables entered in the dialog are added to those copied from the input.
		for (String elem : varPanel.getDataElements2()) {
			map.addVariable(elem);
		}
		//Showing the configuration menu for defining operations and guards. On this form users are able to insert/delete operations and guards
		//in order to enrich the existing model.
		AddOperationsAndGuardsPanel guardPanel = new AddOperationsAndGuardsPanel(CDNamearray, map.getVariables(),
				map);
		// The guard dialog gets the stored labels, the variables and the working map.
		result = context.showConfiguration("Configuration", guardPanel);
		if (result == TaskListener.InteractionResult.CANCEL) {
			// User pressed the cancel option, cancel the plug-in execution
			context.getFutureResult(0).cancel(true);
			return null;
		}

		// The dialog's guards replace the stored ones for the rebuild and the result.
		guards = guardPanel.getGuardsStrings();
		guardsExpression = guardPanel.getGuards();
		// The template tree of each language is walked again to pair templates with enum
		// constants.
		List<Language> languagesList = template.readLanguages();

		Language condecLanguage = languagesList.get(0);

		List<IItem> templateList = new ArrayList<IItem>();

		List<IItem> condecLanguageChildrenList = condecLanguage.getChildren();

		// Nested groups are flattened through visit, other items are added directly.
		for (IItem condecLanguageChild : condecLanguageChildrenList) {
			if (condecLanguageChild instanceof LanguageGroup) {
				templateList.addAll(visit(condecLanguageChild));
			} else {
				templateList.add(condecLanguageChild);
			}
		}
		List<org.ralvovik.plugins.declareminer.visualizing.Language> languagesList2 = template2.readLanguages();

		org.ralvovik.plugins.declareminer.visualizing.Language condecLanguage2 = languagesList2.get(0);

		List<org.ralvovik.plugins.declareminer.visualizing.IItem> templateList2 = new ArrayList<org.ralvovik.plugins.declareminer.visualizing.IItem>();

		List<org.ralvovik.plugins.declareminer.visualizing.IItem> condecLanguageChildrenList2 = condecLanguage2
				.getChildren();

		// Same flattening for the second language through visit2.
		for (org.ralvovik.plugins.declareminer.visualizing.IItem condecLanguageChild : condecLanguageChildrenList2) {
			if (condecLanguageChild instanceof org.ralvovik.plugins.declareminer.visualizing.LanguageGroup) {
				templateList2.addAll(visit2(condecLanguageChild));
			} else {
				templateList2.add(condecLanguageChild);
			}
		}

		// Templates are paired with enum constants by hyphen-free, lowercase name, as in the
		// create variant.
		for (IItem item : templateList) {
			if (item instanceof ConstraintTemplate) {
				ConstraintTemplate constraintTemplate = (ConstraintTemplate) item;
				if (templateNameStringDataDeclareTemplateMap
						.containsKey(constraintTemplate.getName().replaceAll("-", " ").toLowerCase())) {
					if (!constraintTemplate.getName().contains("co-existence")) {

						DataDeclareTemplateConstraintTemplateMap.put(
								templateNameStringDataDeclareTemplateMap
										.get(constraintTemplate.getName().replaceAll("-", " ").toLowerCase()),
								constraintTemplate);

					}
					if (constraintTemplate.getName().contains("co-existence")) {
						DataDeclareTemplateConstraintTemplateMap.put(
								templateNameStringDataDeclareTemplateMap
										.get(constraintTemplate.getName().replaceAll("-", " ").toLowerCase()),
								constraintTemplate);
					}
				}
			}
		}
		// Same pairing for the second language's templates.
		for (org.ralvovik.plugins.declareminer.visualizing.IItem item : templateList2) {
			if (item instanceof org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate) {
				org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate constraintTemplate = (org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate) item;
				if (templateNameStringDataDeclareTemplateMap
						.containsKey(constraintTemplate.getName().replaceAll("-", " ").toLowerCase())) {
					if (!constraintTemplate.getName().contains("co-existence")) {

						DataDeclareTemplateConstraintTemplateMap2.put(
								templateNameStringDataDeclareTemplateMap
										.get(constraintTemplate.getName().replaceAll("-", " ").toLowerCase()),
								constraintTemplate);

					}
					if (constraintTemplate.getName().contains("co-existence")) {
						DataDeclareTemplateConstraintTemplateMap2.put(
								templateNameStringDataDeclareTemplateMap
										.get(constraintTemplate.getName().replaceAll("-", " ").toLowerCase()),
								constraintTemplate);
					}
				}
			}
		}

		// p and parameters2 again accumulate across all constraints, so p - 1 and p - 2 address
		// the current constraint's two names.
		int p = 0;
		List<String> parameters2 = new ArrayList<String>();

		for (i = 0; i < CDarray.length; i++) {

			// Never null, because only constraints with a recognised name were put into CDarray.
			DataDeclareTemplate switchVariable = getTemplate(CDarray[i]);
			// Every binary template is handled either as a precedence or as a
			// response constraint.
			if (switchVariable.toString().contains("Precedence")) {
				// Templates whose string form contains "Precedence" take the Precedence case; all
				// others take Response.
				switchVariable = DataDeclareTemplate.Precedence;
			} else {
				switchVariable = DataDeclareTemplate.Response;
			}

			switch (switchVariable) {
			case Precedence:

				// One name per parameter from its first branch, with the same suffix stripping as
				// in the create variant.
				for (Parameter parameter : CDarray[i].getParameters()) {
					if (CDarray[i].getBranches(parameter).iterator().hasNext()) {
						String activityName = CDarray[i].getBranches(parameter).iterator().next().getName();
						if (activityName.contains("-assign") || activityName.contains("-ate_abort")
								|| activityName.contains("-suspend") || activityName.contains("-complete")
								|| activityName.contains("-autoskip") || activityName.contains("-manualskip")
								|| activityName.contains("pi_abort") || activityName.contains("-reassign")
								|| activityName.contains("-resume") || activityName.contains("-schedule")
								|| activityName.contains("-start") || activityName.contains("-unknown")
								|| activityName.contains("-withdraw")) {
							// Drops the final hyphen segment: "Pay-bill-start" becomes "Pay-bill".
							String[] splittedName = CDarray[i].getBranches(parameter).iterator().next().getName()
									.split("-");
							activityName = splittedName[0];
							for (int j = 1; j < splittedName.length - 1; j++) {
								activityName = activityName + "-" + splittedName[j];
							}
						}
						parameters2.add(activityName);
					} else {
						// A parameter without branches becomes an activity named "EMPTY_PARAM".
						parameters2.add("EMPTY_PARAM");
					}
					p++;
				}

				// Precedence reads the names reversed: arg1 from the second parameter, arg2 from
				// the first.
				arg1 = parameters2.get(p - 1);
				arg2 = parameters2.get(p - 2);

				// The first occurrence of a name creates the activity in both models with one id;
				// later ones look it up by name.
				if (!activityDefinitionsAlreadyAdded.contains(arg1)) {
					activitydefinitionActivation = model.addActivityDefinition(activityID);
					activitydefinitionActivation.setName(arg1);
					activitydefinitionActivation2 = modelCh.addActivityDefinition(activityID);
					activitydefinitionActivation2.setName(arg1);
					activityDefinitionsAlreadyAdded.add(arg1);
					activityID++;
				} else {
					activitydefinitionActivation = model.activityDefinitionWithName(arg1);
					activitydefinitionActivation2 = modelCh.activityDefinitionWithName(arg1);
				}

				if (!activityDefinitionsAlreadyAdded.contains(arg2)) {
					activityDefinitionsAlreadyAdded.add(arg2);
					activitydefinitionTarget = model.addActivityDefinition(activityID);
					activitydefinitionTarget.setName(arg2);
					activitydefinitionTarget2 = modelCh.addActivityDefinition(activityID);
					activitydefinitionTarget2.setName(arg2);
					activityID++;
				} else {
					activitydefinitionTarget = model.activityDefinitionWithName(arg2);
					activitydefinitionTarget2 = modelCh.activityDefinitionWithName(arg2);
				}

				// The specific template is used for the new constraint, not the collapsed case.
				DataDeclareTemplate temp = getTemplate(CDarray[i]);

				// A template missing from the language gives null here and the getParameters call
				// below fails.
				ConstraintDefinition constraintdefinition = new ConstraintDefinition(constraintID, model,
						DataDeclareTemplateConstraintTemplateMap.get(temp));
				org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition constraintdefinition2 = new org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition(
						constraintID, modelCh, DataDeclareTemplateConstraintTemplateMap2.get(temp));
				Collection<Parameter> parameters = DataDeclareTemplateConstraintTemplateMap.get(temp).getParameters();
				Collection<org.ralvovik.plugins.declareminer.visualizing.Parameter> parameters3 = DataDeclareTemplateConstraintTemplateMap2
						.get(temp).getParameters();

				// there parameters are getting an activation and a target
				// branch respectively
				constraintdefinition.addBranch((Parameter) parameters.toArray()[1], activitydefinitionActivation);
				// Activation goes to template parameter 1 and target to 0, which puts original
				// parameter A back on 0 and B on 1.
				constraintdefinition.addBranch((Parameter) parameters.toArray()[0], activitydefinitionTarget);

				constraintdefinition2.addBranch(
						(org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters3.toArray()[1],
						activitydefinitionActivation2);
				constraintdefinition2.addBranch(
						(org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters3.toArray()[0],
						activitydefinitionTarget2);

				// Non-blank guards are appended to the labels of both constraints, taken from the
				// first model's label.
				if (guards[i] != null && !guards[i].trim().isEmpty()) {
					String displaylabel = constraintdefinition.getDisplay();

					constraintdefinition.setDisplay(displaylabel + " " + guards[i]);
					constraintdefinition2.setDisplay(displaylabel + " " + guards[i]);
				}

				// Both models receive the constraint with the same id.
				model.addConstraintDefiniton(constraintdefinition);
				modelCh.addConstraintDefiniton(constraintdefinition2);
				if (!activityDefinitionsToShow.contains(arg1)) {
					activityDefinitionsToShow.add(arg1);
				}
				if (!activityDefinitionsToShow.contains(arg2)) {
					activityDefinitionsToShow.add(arg2);
				}
				// The rebuilt constraint replaces the input one so the result refers to the new
				// first model.
				CDarray[i] = constraintdefinition;
				activityID++;
				constraintID++;

				break;
			case Response:

				// Same name collection as the Precedence case, but names are then used in original
				// order.
				for (Parameter parameter : CDarray[i].getParameters()) {
					if (CDarray[i].getBranches(parameter).iterator().hasNext()) {
						String activityName = CDarray[i].getBranches(parameter).iterator().next().getName();
						if (activityName.contains("-assign") || activityName.contains("-ate_abort")
								|| activityName.contains("-suspend") || activityName.contains("-complete")
								|| activityName.contains("-autoskip") || activityName.contains("-manualskip")
								|| activityName.contains("pi_abort") || activityName.contains("-reassign")
								|| activityName.contains("-resume") || activityName.contains("-schedule")
								|| activityName.contains("-start") || activityName.contains("-unknown")
								|| activityName.contains("-withdraw")) {
							String[] splittedName = CDarray[i].getBranches(parameter).iterator().next().getName()
									.split("-");
							activityName = splittedName[0];
							for (int j = 1; j < splittedName.length - 1; j++) {
								activityName = activityName + "-" + splittedName[j];
							}
						}
						parameters2.add(activityName);
					} else {
						parameters2.add("EMPTY_PARAM");
					}
					p++;
				}

				// arg1 comes from the first parameter and arg2 from the second.
				arg1 = parameters2.get(p - 2);
				arg2 = parameters2.get(p - 1);

				if (!activityDefinitionsAlreadyAdded.contains(arg1)) {
					activitydefinitionActivation = model.addActivityDefinition(activityID);
					activitydefinitionActivation2 = modelCh.addActivityDefinition(activityID);
					activitydefinitionActivation.setName(arg1);
					activitydefinitionActivation2.setName(arg1);
					activityDefinitionsAlreadyAdded.add(arg1);
					activityID++;
				} else {
					activitydefinitionActivation = model.activityDefinitionWithName(arg1);
					activitydefinitionActivation2 = modelCh.activityDefinitionWithName(arg1);
				}

				if (!activityDefinitionsAlreadyAdded.contains(arg2)) {
					activityDefinitionsAlreadyAdded.add(arg2);
					activitydefinitionTarget = model.addActivityDefinition(activityID);
					activitydefinitionTarget2 = modelCh.addActivityDefinition(activityID);
					activitydefinitionTarget.setName(arg2);
					activitydefinitionTarget2.setName(arg2);
					activityID++;
				} else {
					activitydefinitionTarget = model.activityDefinitionWithName(arg2);
					activitydefinitionTarget2 = modelCh.activityDefinitionWithName(arg2);
				}

				// The specific template, e.g. Alternate_Response, is used for the new constraint.
				DataDeclareTemplate temp2 = getTemplate(CDarray[i]);

				ConstraintDefinition constraintdefinition3 = new ConstraintDefinition(constraintID, model,
						DataDeclareTemplateConstraintTemplateMap.get(temp2));
				org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition constraintdefinition4 = new org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition(
						constraintID, modelCh, DataDeclareTemplateConstraintTemplateMap2.get(temp2));
				Collection<Parameter> responseParameters = DataDeclareTemplateConstraintTemplateMap.get(temp2)
						.getParameters();
				Collection<org.ralvovik.plugins.declareminer.visualizing.Parameter> parameters4 = DataDeclareTemplateConstraintTemplateMap2
						.get(temp2).getParameters();

				// there parameters are getting an activation and a target
				// branch respectively
				constraintdefinition3.addBranch((Parameter) responseParameters.toArray()[0], activitydefinitionActivation);
				// Activation is bound to template parameter 0 and target to parameter 1.
				constraintdefinition3.addBranch((Parameter) responseParameters.toArray()[1], activitydefinitionTarget);

				constraintdefinition4.addBranch(
						(org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters4.toArray()[0],
						activitydefinitionActivation2);
				constraintdefinition4.addBranch(
						(org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters4.toArray()[1],
						activitydefinitionTarget2);

				if (guards[i] != "") {
					String displaylabel2 = constraintdefinition3.getDisplay();

					constraintdefinition3.setDisplay(displaylabel2 + " " + guards[i]);
					constraintdefinition4.setDisplay(displaylabel2 + " " + guards[i]);
				}

				// Both models receive the constraint with the same id.
				model.addConstraintDefiniton(constraintdefinition3);
				modelCh.addConstraintDefiniton(constraintdefinition4);
				if (!activityDefinitionsToShow.contains(arg1)) {
					activityDefinitionsToShow.add(arg1);
				}
				if (!activityDefinitionsToShow.contains(arg2)) {
					activityDefinitionsToShow.add(arg2);
				}
				// Keeps CDarray aligned with the rebuilt constraints of the first model.
				CDarray[i] = constraintdefinition3;
				activityID++;
				constraintID++;

				break;

			default:
				break;

			}

		}

		/**
		 * This part of the code deals with unary template where there is only
		 * one parameter.
		 * 
		 */
		if (additional.length > 0) {
			// Rebuilds the constraints with fewer than two parameters, continuing the shared id
			// counters.
			for (i = 0; i < additional.length; i++) {
				if (additional[i].getParameters().size() < 2) {
					for (Parameter parameter : additional[i].getParameters()) {
						// No suffix stripping here; the name is used as given, and a parameter
						// without branches throws.
						String activityName = additional[i].getBranches(parameter).iterator().next().getName();
						if (!activityDefinitionsAlreadyAdded.contains(activityName)) {
							activitydefinitionActivation = model.addActivityDefinition(activityID);
							activitydefinitionActivation.setName(activityName);
							activitydefinitionActivation2 = modelCh.addActivityDefinition(activityID);
							activitydefinitionActivation2.setName(activityName);
							activityDefinitionsAlreadyAdded.add(activityName);
							activityID++;
						} else {
							activitydefinitionActivation = model.activityDefinitionWithName(activityName);
							activitydefinitionActivation2 = modelCh.activityDefinitionWithName(activityName);
						}
						// The original constraint's metadata is copied into a fresh one-parameter
						// template for each model.
						String constraintName = additional[i].getName();
						String constraintDisplay = additional[i].getDisplay();
						String constraintDescription = additional[i].getDescription();
						String constraintText = additional[i].getText();

						org.ralvovik.plugins.declareminer.visualizing.Parameter param1 = new org.ralvovik.plugins.declareminer.visualizing.Parameter(
								0, activityName);
						Parameter param2 = new Parameter(0, activityName);
						param1.setBranchable(true);
						param2.setBranchable(true);
						// The template id is the index in additional, and each template belongs to
						// its own model's language.
						org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate dct = new org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate(
								i, lang2);
						ConstraintTemplate dct2 = new ConstraintTemplate(i, lang);
						dct.addParameter(param1);

						dct.setDescription(constraintDescription);
						dct.setDisplay(constraintDisplay);
						dct.setName(constraintName);
						dct.setText(constraintText);

						dct2.addParameter(param2);

						dct2.setDescription(constraintDescription);
						dct2.setDisplay(constraintDisplay);
						dct2.setName(constraintName);
						dct2.setText(constraintText);

						// Both constraint definitions share the current constraint id.
						org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition constraintdefinition2 = new org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition(
								constraintID, modelCh, dct);
						ConstraintDefinition constraintdefinition5 = new ConstraintDefinition(constraintID, model, dct2);
						Collection<Parameter> parameters = dct2.getParameters();
						Collection<org.ralvovik.plugins.declareminer.visualizing.Parameter> parameters3 = dct
								.getParameters();
						constraintdefinition5.addBranch((Parameter) parameters.toArray()[0], activitydefinitionActivation);
						constraintdefinition2.addBranch(
								(org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters3.toArray()[0],
								activitydefinitionActivation2);
						// The unary constraint is added to both models.
						model.addConstraintDefiniton(constraintdefinition5);
						modelCh.addConstraintDefiniton(constraintdefinition2);

						if (!activityDefinitionsToShow.contains(activityName)) {
							activityDefinitionsToShow.add(activityName);
						}
						activityID++;
						constraintID++;
					}

				}
			}
		}

		// Unused created activities are removed from the first model only.
		for (String ad : activityDefinitionsAlreadyAdded) {
			if (!activityDefinitionsToShow.contains(ad)) {
				model.deleteActivityDefinition(model.activityDefinitionWithName(ad));
			}
		}
		// Views are rebuilt once the models are complete.
		view = new org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView(model);
		viewCh = new AssignmentModelView(modelCh);
		/**
		 * Positioning the elements of the graph on the canvas so they can be
		 * visualised
		 */
		DGraph graph = ((org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView) view).getGraph();
		org.ralvovik.plugins.declareminer.visualizing.DGraph graph2 = ((org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView) viewCh)
				.getGraph();
		// Same deterministic organic layout as in the create variant, run on both graphs.
		JGraphOrganicLayout oc = new JGraphOrganicLayout();
		oc.setDeterministic(true);
		oc.setOptimizeBorderLine(true);
		oc.setOptimizeEdgeCrossing(true);
		oc.setOptimizeEdgeDistance(true);
		oc.setOptimizeEdgeLength(true);
		oc.setOptimizeNodeDistribution(true);
		oc.setEdgeCrossingCostFactor(999999999);
		oc.setEdgeDistanceCostFactor(999999999);
		oc.setFineTuning(true);
		oc.setEdgeLengthCostFactor(9999);
		oc.setEdgeLengthCostFactor(99);
		oc.setNodeDistributionCostFactor(999999999);
		oc.setBorderLineCostFactor(999);
		oc.setRadiusScaleFactor(0.9);

		JGraphFacade jgf = new JGraphFacade(graph);

		// Computes positions and applies them to the first graph's layout cache.
		oc.run(jgf);
		Map nestedMap = jgf.createNestedMap(true, true);
		graph.getGraphLayoutCache().edit(nestedMap);

		JGraphFacade jgf2 = new JGraphFacade(graph2);

		// The same layout object is applied to the second graph.
		oc.run(jgf2);
		Map nestedMap2 = jgf2.createNestedMap(true, true);
		graph2.getGraphLayoutCache().edit(nestedMap2);

		// The returned map carries the rebuilt constraints, the stored labels, the guard
		// strings from the dialog and the variables.
		java.util.Set<String> variables = map.getVariables();
		// The new map starts without variables, which is why they were saved from the working map
		// just before it was replaced.
		map = new DataDeclareMap(model, view, null, modelCh, viewCh, null);
		map.setCDarray(CDarray);
		map.setCDNamearray(CDNamearray);
		map.setGuards(guards);
		map.setVariables(variables);

		// The returned map replaces the edited one; the input map itself is only read.
		return map;
	}

	/**
	 * Get the Expression representing the guard associated with the i-th
	 * constraint.
	 * 
	 * @param i
	 *            the index of the constraint associated with the guard being
	 *            retrieved
	 */
	public Expression getGuard(int i) {
		// Index i is a binary constraint index as in CDarray; guardsExpression is null until a run
		// has passed the guard dialog, and an index past its length throws
		// ArrayIndexOutOfBoundsException.
		return guardsExpression[i];
	}

	/**
	 * Remove the guard associated with the i-th constraint.
	 * 
	 * @param i
	 *            the index of the constraint associated with the guard being
	 *            removed
	 */
	public void removeGuard(int i) {
		// Only the slot is cleared; the guard text in guards and the constraint labels stay as
		// they are.
		guardsExpression[i] = null;
	}

	/**
	 * Get a string representing the guard associated with the i-th
	 * constraint.
	 * 
	 * @param i
	 *            the index of the constraint associated with the guard being
	 *            retrieved
	 * @return the guard as a string, or null if no guard is defined yet
	 */
	public String getGuardAsString(int i) {
		// A cleared or never set slot yields null rather than an empty string.
		if (guardsExpression[i] != null) {
			return guardsExpression[i].toString();
		} else {
			return null;
		}
	}

	/**
	 * Set a string representing the guard to be associated with the i-th
	 * constraint. If the string representing the guard is malformed, or over
	 * an undefined data element, an exception is thrown.
	 * 
	 * @param map
	 *            the DeclareMap whose data elements are checked
	 */
	public void setGuardAsString(DataDeclareMap map, String guardAsString, int i) throws ParseException {
		// A malformed text makes the Expression constructor throw ParseException before setGuard
		// runs, so the stored guard stays unchanged.
		setGuard(map, new Expression(guardAsString), i);
	}

	/**
	 * Set a guard to be associated to the i-th constraint. If the guard is
	 * over an undefined data element, an exception is thrown.
	 * 
	 * @param map
	 *            the DeclareMap whose data elements are checked
	 */
	public void setGuard(DataDeclareMap map, Expression expr, int i) {
		String varName;

		// The check runs before storing, so a guard over an undefined variable throws
		// IllegalArgumentException and leaves the slot unchanged.
		varName = containNonExistingVariable(map, expr);
		if (varName != null) {
			throw new IllegalArgumentException("The expression is defined over an undefined variable " + varName);
		}

		// Replaces any guard already held at index i.
		guardsExpression[i] = expr;
	}

	/**
	 * Return a variable in the expression which is not defined in the given
	 * map, if any such a variable exists, otherwise return null.
	 * 
	 * @param map
	 *            the map holding the defined variables
	 * @param operand
	 *            the expression whose variables have to be checked
	 * @return a non-existing variable in the expression, or null, if all the
	 *         variables involved in the expression exist in the map.
	 */
	private String containNonExistingVariable(DataDeclareMap map, Expression operand) {
		String variableInExpression;

		// findVariables returns a raw Enumeration whose elements are cast to String below.
		Enumeration variableEnumeration = operand.findVariables();

		while (variableEnumeration.hasMoreElements()) {
			variableInExpression = (String) variableEnumeration.nextElement();

			// Quote characters are turned into spaces and the result trimmed, so "'amount'" is
			// checked as "amount"; the variable is returned with its quotes as found.
			if (!map.hasVariable(variableInExpression.replace('\'', ' ').trim())) {
				return variableInExpression;
			}

		}

		// null means every variable in the expression is declared on the map, including the case
		// of an expression with no variables.
		return null;
	}

	/**
	 * Recursively collects the items nested below a language group.
	 */
	private List<org.ralvovik.plugins.declareminer.visualizing.IItem> visit2(
			org.ralvovik.plugins.declareminer.visualizing.IItem item) {

		// A non-group item yields an empty list; children come out depth-first in their original
		// order, with groups replaced by their contents.
		List<org.ralvovik.plugins.declareminer.visualizing.IItem> templateList = new ArrayList<org.ralvovik.plugins.declareminer.visualizing.IItem>();
		if (item instanceof org.ralvovik.plugins.declareminer.visualizing.LanguageGroup) {

			org.ralvovik.plugins.declareminer.visualizing.LanguageGroup languageGroup = (org.ralvovik.plugins.declareminer.visualizing.LanguageGroup) item;
			List<org.ralvovik.plugins.declareminer.visualizing.IItem> childrenList = languageGroup.getChildren();
			for (org.ralvovik.plugins.declareminer.visualizing.IItem child : childrenList) {
				if (child instanceof org.ralvovik.plugins.declareminer.visualizing.LanguageGroup) {
					templateList.addAll(visit2(child));
				} else {
					templateList.add(child);
				}
			}

			return templateList;
		} else {
			return templateList;
		}

	}

	// Flattens a language group of the first language the same way visit2 does for the second:
	// nested groups are expanded recursively, other children kept in order, and a non-group
	// argument gives an empty list.
	private List<IItem> visit(IItem item) {

		// Same flattening as visit2.
		List<IItem> templateList = new ArrayList<IItem>();
		if (item instanceof LanguageGroup) {

			LanguageGroup languageGroup = (LanguageGroup) item;
			List<IItem> childrenList = languageGroup.getChildren();
			for (IItem child : childrenList) {
				if (child instanceof LanguageGroup) {
					templateList.addAll(visit(child));
				} else {
					templateList.add(child);
				}
			}

			return templateList;
		} else {
			return templateList;
		}

	}

	/**
	 * Maps the name of a constraint definition to the corresponding
	 * DataDeclareTemplate, or null if the name is not known.
	 */
	public static DataDeclareTemplate getTemplate(ConstraintDefinition constraint) {

		// Matching is exact after lowercasing only, so "Chain Response" gives Chain_Response while
		// "chain-response" gives null; "co-existence" and "not co-existence" are the only names
		// written with a hyphen. A null result sends a constraint to the non-binary side in both
		// run variants.
		if (constraint.getName().toLowerCase().equals("co-existence")) {
			return DataDeclareTemplate.Co_Existence;
		} else if (constraint.getName().toLowerCase().equals("not co-existence")) {
			return DataDeclareTemplate.Not_Co_Existence;
		}

		else if (constraint.getName().toLowerCase().equals("alternate precedence")) {
			return DataDeclareTemplate.Alternate_Precedence;
		} else if (constraint.getName().toLowerCase().equals("alternate response")) {
			return DataDeclareTemplate.Alternate_Response;
		} else if (constraint.getName().toLowerCase().equals("chain precedence")) {
			return DataDeclareTemplate.Chain_Precedence;
		} else if (constraint.getName().toLowerCase().equals("chain response")) {
			return DataDeclareTemplate.Chain_Response;
		} else if (constraint.getName().toLowerCase().equals("precedence")) {
			return DataDeclareTemplate.Precedence;
		} else if (constraint.getName().toLowerCase().equals("response")) {
			return DataDeclareTemplate.Response;
		}

		else if (constraint.getName().toLowerCase().equals("responded existence")) {
			return DataDeclareTemplate.Responded_Existence;
		}

		else if (constraint.getName().toLowerCase().equals("not chain response")) {
			return DataDeclareTemplate.Not_Ch_Response;
		} else if (constraint.getName().toLowerCase().equals("not precedence")) {
			return DataDeclareTemplate.Not_Precedence;
		} else if (constraint.getName().toLowerCase().equals("not chain precedence")) {
			return DataDeclareTemplate.Not_Ch_Precedence;
		} else if (constraint.getName().toLowerCase().equals("not response")) {
			return DataDeclareTemplate.Not_Response;
		} else if (constraint.getName().toLowerCase().equals("not responded existence")) {
			return DataDeclareTemplate.Not_Responded_Existence;
		}

		else if (constraint.getName().toLowerCase().equals("succession")) {
			return DataDeclareTemplate.Succession;
		} else if (constraint.getName().toLowerCase().equals("alternate succession")) {
			return DataDeclareTemplate.Alternate_Succession;
		} else if (constraint.getName().toLowerCase().equals("chain succession")) {
			return DataDeclareTemplate.Chain_Succession;
		} else if (constraint.getName().toLowerCase().equals("not succession")) {
			return DataDeclareTemplate.Not_Succession;
		} else if (constraint.getName().toLowerCase().equals("not chain succession")) {
			return DataDeclareTemplate.Not_Ch_Succession;
		} else {
			// Any other name, including unary ones such as existence, ends here.
			return null;
		}

	}

}
