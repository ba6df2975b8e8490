package org.ralvovik.plugins.evaluation;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;

import org.deckfour.uitopia.api.event.TaskListener;
import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.framework.util.ui.widgets.ProMPropertiesPanel;
import org.ralvovik.framework.util.ui.widgets.ProMTextField;

/**
 * Creates a new log containing only the selected cases, optionally together
 * with all other cases of the same variants.
 */
@Plugin(name = "Extract Case", parameterLabels = {"Input Log"}, returnLabels = {"Filtered Log"}, returnTypes = {
		XLog.class }, userAccessible = true, help = "Creates a new log that consists only of the extracted case")
public class ExtractCasePlugin {

	/**
	 * This method asks the user via dialog for cases to extract and extracts
	 * these cases.
	 * 
	 * @param context
	 *            argument that is passed automatically to the plugin
	 * @param log
	 *            argument that is defined via parameterLabel annotation
	 * @return new log containing only selected cases
	 */
	@PluginVariant(variantLabel = "Extract Case", requiredParameterLabels = { 0 })
	@UITopiaVariant(affiliation = "Example Institute", 
			author = "Jane Doe", 
			email = "jane.doe@mail.example")
	public static XLog extractCases(UIPluginContext context, XLog log) {

		ProMPropertiesPanel panel = new ProMPropertiesPanel("Configure example extraction");
		ProMTextField caseIdField = panel.addTextField("CaseIDs (Separator ';')", "");
		JCheckBox getVariantsBox = panel.addCheckBox("Get same variants", false);

		// Any result other than FINISHED, CONTINUE or NEXT cancels the plugin and yields null.
		TaskListener.InteractionResult interactionResult = context.showConfiguration("Setup instance merging", panel);
		if (interactionResult == TaskListener.InteractionResult.FINISHED
				|| interactionResult == TaskListener.InteractionResult.CONTINUE
				|| interactionResult == TaskListener.InteractionResult.NEXT) {
			return extractCases(context, log, caseIdField.getText(), getVariantsBox.isSelected());
		} else {
			return cancel(context, "Canceled by user");
		}
	}

	/**
	 * This method extracts a list of cases with the given case ids.
	 * 
	 * @param context
	 *            argument that is passed automatically to the plugin
	 * @param log
	 *            argument that is defined via parameterLabel annotation
	 * @param caseIdString
	 *            the case ids of the cases to extract
	 * @param getVariants
	 *            flag indicating whether variants should be included
	 * @return new log containing only selected cases
	 */
	@PluginVariant(variantLabel = "Extract Case", requiredParameterLabels = { 0 })
	@UITopiaVariant(affiliation = "Example Institute", 
			author = "Jane Doe", 
			email = "jane.doe@mail.example")
	public static XLog extractCases(UIPluginContext context, XLog log, String caseIdString, boolean getVariants) {

		// IDs are not trimmed, so "a; b" looks for " b". An empty field gives one empty ID. Only
		// input made up of separators, such as ";;", gives no IDs and reaches the cancel below.
		String[] caseIDs = caseIdString.split(";");


		XFactory f = XFactoryRegistry.instance().currentDefault();
		XLog newLog = f.createLog((XAttributeMap)log.getAttributes().clone());

		String logName = "";
		// The name is built from parts. "c1;c2" with variants from log "L" gives "Cases with
		// variants from L", and a single ID "c1" without variants gives "c1 from L".
		if (caseIDs.length == 1) {
			logName = caseIDs[0] + " ";
		} else if (caseIDs.length > 1) {
			logName = "Cases ";
		} else {
			return cancel(context, "no cases to extract");
		}
		if(getVariants){
			logName += "with variants ";
		}
		logName += "from " + XConceptExtension.instance().extractName(log);
		XConceptExtension.instance().assignName(newLog, logName);
		// The result label matches the new log's name.
		context.getFutureResult(0).setLabel(logName);
		Set<String> variantStrings = new HashSet<String>();

		// add selected cases
		for (XTrace xTrace : log) {
			if (caseIdsContainCase(caseIDs, XConceptExtension.instance().extractName(xTrace))) {
				newLog.add(xTrace);
				if(getVariants){
					variantStrings.add(getVariantString(xTrace));
				}
			}
		}

		// add other cases with same variants
		if(getVariants){
			for (XTrace xTrace : log) {
				if (!caseIdsContainCase(caseIDs, XConceptExtension.instance().extractName(xTrace))) {
					if(variantStrings.contains(getVariantString(xTrace))){
						newLog.add(xTrace);
					}
				}
			}
		}

		return newLog;
	}

	/**
	 * checks if a given case is in a list of case ids
	 * 
	 * @param caseIDs
	 *            the list of allowed case ids
	 * @param caseId
	 *            the case to test
	 * @return true if case's id is in list
	 */
	private static boolean caseIdsContainCase(String[] caseIDs, String caseId) {
		for (String id : caseIDs) {
			// The match is exact and case-sensitive.
			if (id.equals(caseId)) {
				return true;
			}
		}
		return false;
	}
	
	// Event names are joined in order, each prefixed with its length. Traces with equal strings
	// count as the same variant, and an empty trace gives "".
	public static String getVariantString(XTrace xTrace){
		String variantString = "";
		for (XEvent xEvent : xTrace) {
			String name = String.valueOf(XConceptExtension.instance().extractName(xEvent));
			variantString += name.length() + ":" + name;
		}	
		return variantString;
	}

	/**
	 * prints out the message and then cancels the plugin
	 * 
	 * @param context
	 *            the pluginContext
	 * @param message
	 *            the message to log
	 * @return always null
	 */
	protected static XLog cancel(PluginContext context, String message) {
		// The message goes to standard output as well as to the context log. Returning null lets
		// callers pass the cancellation straight back.
		System.out.println("[MergeActivities]: " + message);
		context.log(message);
		context.getFutureResult(0).cancel(true);
		return null;
	}
}
