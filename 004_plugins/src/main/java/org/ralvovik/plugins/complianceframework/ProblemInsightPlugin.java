/*
 * Runs two dialogs to train decision trees that explain one compliance problem. The user first
 * picks a problem in a tree built from the dashboard. Its node is mapped to a
 * ProblemSentenceObject, and an InstanceClassifier is built from the dashboard's intervals and
 * abstracted log, then narrowed to significant attributes. A second dialog shows attribute
 * choices, the sorted activity names and tree settings, and its answers are copied back into the
 * classifier before generateTrees builds the activity, assignment and intersection trees.
 * Cancelling either dialog, or choosing no problem, cancels the plugin's result and returns null.
 */
package org.ralvovik.plugins.complianceframework;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.deckfour.uitopia.api.event.TaskListener;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.plugins.complianceframework.GUI.DashboardJTree;
import org.ralvovik.plugins.complianceframework.GUI.GUIUtilities;
import org.ralvovik.plugins.complianceframework.GUI.TreeContainerPanel;
import org.ralvovik.plugins.complianceframework.GUI.TreeSettingsPanel;
import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;
import org.ralvovik.plugins.complianceframework.model.InstanceClassifier;
import org.ralvovik.plugins.complianceframework.model.ProblemSentenceObject;

public class ProblemInsightPlugin {

	/**
	 * Main entry point of plugin
	 * 
	 * @param context
	 *            The plugin context
	 * @param dashboard
	 *            The compliance dashboard
	 * @return The trained classifier.
	 */
	@Plugin(
			name = "Get problem insight",
			parameterLabels = {"Compliance dashboard" },
			returnLabels = { "Trained classifier" },
			returnTypes = {InstanceClassifier.class })
	@UITopiaVariant(
			affiliation = "Example University",
			author = "J. Doe",
			email = "j.doe@university.example")
	public InstanceClassifier getProblemInsight(UIPluginContext context, ComplianceDashboard dashboard) {
		context.getProgress().setIndeterminate(true);
		DashboardJTree tree = GUIUtilities.createJTree(dashboard, false);
		//Let the user choose
		JPanel problemSelectionPanel = new JPanel(new BorderLayout());
		TreeContainerPanel treeContainerPanel = new TreeContainerPanel("Select relevant problem", tree);
		JPanel CPIRSettingsPanel = GUIUtilities.createCPIRSettingsPanel(tree, dashboard, true);
		problemSelectionPanel.add(treeContainerPanel, BorderLayout.CENTER);
		problemSelectionPanel.add(CPIRSettingsPanel, BorderLayout.SOUTH);

		TaskListener.InteractionResult result = context.showConfiguration("Choose a problem to get insight of",
				problemSelectionPanel);
		//Act based on that
		if (result == TaskListener.InteractionResult.CANCEL) {
			// Cancels the first future result, the single output declared in returnLabels, so no
			// classifier is produced.
			context.getFutureResult(0).cancel(true);
			return null;
		}

		DefaultMutableTreeNode problemNode = (DefaultMutableTreeNode) treeContainerPanel.getTree()
				.getLastSelectedPathComponent();
		ProblemSentenceObject problemSentenceObject = null;
		// Only nodes registered in nodeProblemMap stand for problems; any other selection leaves
		// problemSentenceObject null and ends the plugin below.
		if (tree.nodeProblemMap.containsKey(problemNode)) {
			problemSentenceObject = tree.nodeProblemMap.get(problemNode);
		}

		if (problemSentenceObject == null) {
			context.getFutureResult(0).cancel(true);
			return null;
		}

		//build activity list for context collection to manually include activity
		String[] activities = new String[dashboard.getActivityImportanceMap().size()];
		int i = 0;
		for (String activity : dashboard.getActivityImportanceMap().keySet()) {
			activities[i] = activity;
			i++;
		}
		Arrays.sort(activities);

		InstanceClassifier classifier = new InstanceClassifier(dashboard, problemSentenceObject, dashboard
				.getIntervals(), dashboard.abstractedLog);
		// Runs before the settings panel is built, so the three attribute lists handed to the
		// panel are read after this step.
		classifier.selectSignificantAttributes();

		// The choices are the pseudo-attribute Activity followed by the keys of the attribute
		// moves map.
		List<String> allAttributesList = new ArrayList<String>();
		allAttributesList.add("Activity");
		for (String attribute : dashboard.getAttributeMovesMap().keySet()) {
			allAttributesList.add(attribute);
		}
		TreeSettingsPanel treeSettingsPanel = new TreeSettingsPanel(problemSentenceObject.toStringNoSeverity(),
				classifier, allAttributesList, classifier.getActivityClassificationAttributes(), classifier
						.getAssignmentClassificationAttributes(), classifier
						.getIntersectionClassificationAttributes(), activities);

		result = context.showConfiguration("Comparing configuration", treeSettingsPanel);
		if (result == TaskListener.InteractionResult.CANCEL) {
			context.getFutureResult(0).cancel(true);
			return null;
		}

		String activityOptionString = "-M";
		String[] activityOptions = null;
		// When the panel has no box for this kind of tree, its options stay null, and its
		// attributes, time mode and anchor keep the classifier's values.
		if (treeSettingsPanel.activtiyAttributeCCBox != null) {
			// The list is cleared and refilled in allAttributesList order, so the order of ticking
			// has no effect and a null selection leaves the list empty.
			classifier.getActivityClassificationAttributes().clear();
			if (treeSettingsPanel.activtiyAttributeCCBox.getSelectedItems() != null) {
				for (String attribute : allAttributesList) {
					if (treeSettingsPanel.activtiyAttributeCCBox.getSelectedItems().contains(attribute)) {
						classifier.getActivityClassificationAttributes().add(attribute);
					}
				}
			}
			// The options are -M with the leaf instance count, followed by -U and -B when those
			// boxes are ticked. With 5 and both ticked the string is "-M 5 -U -B".
			activityOptionString += " " + treeSettingsPanel.activityInstances4Leaf.getValue();
			if (treeSettingsPanel.activityUnprunedTree.isSelected()) {
				activityOptionString = activityOptionString + " -U";
			}
			if (treeSettingsPanel.activityBinarySplits.isSelected()) {
				activityOptionString = activityOptionString + " -B";
			}
			// Splitting on spaces yields separate option tokens, for example {"-M", "5", "-U",
			// "-B"}.
			activityOptions = activityOptionString.split(" ");
			classifier.setActivityTimeAttributeMode(treeSettingsPanel.activityTimeMode);
			classifier.setActivityAnchor(treeSettingsPanel.activityAnchor);
		}

		String assignmentOptionString = "-M";
		String[] assignmentOptions = null;

		// Assignment settings are read the same way as the activity settings above.
		if (treeSettingsPanel.assignmentAttributeCCBox != null) {
			classifier.getAssignmentClassificationAttributes().clear();
			if (treeSettingsPanel.assignmentAttributeCCBox.getSelectedItems() != null) {
				for (String attribute : allAttributesList) {
					if (treeSettingsPanel.assignmentAttributeCCBox.getSelectedItems().contains(attribute)) {
						classifier.getAssignmentClassificationAttributes().add(attribute);
					}
				}
			}
			assignmentOptionString += " " + treeSettingsPanel.assignmentInstances4Leaf.getValue();
			if (treeSettingsPanel.assignmentUnprunedTree.isSelected()) {
				assignmentOptionString = assignmentOptionString + " -U";
			}
			if (treeSettingsPanel.assignmentBinarySplits.isSelected()) {
				assignmentOptionString = assignmentOptionString + " -B";
			}
			assignmentOptions = assignmentOptionString.split(" ");
			classifier.setAssignmentTimeAttributeMode(treeSettingsPanel.assignmentTimeMode);
			classifier.setAssignmentAnchor(treeSettingsPanel.assignmentAnchor);
		}

		String intersectionOptionString = "-M";
		String[] intersectionOptions = null;
		// Intersection settings follow the same pattern as well.
		if (treeSettingsPanel.intersectionAttributeCCBox != null) {
			classifier.getIntersectionClassificationAttributes().clear();
			if (treeSettingsPanel.intersectionAttributeCCBox.getSelectedItems() != null) {
				for (String attribute : allAttributesList) {
					if (treeSettingsPanel.intersectionAttributeCCBox.getSelectedItems().contains(attribute)) {
						classifier.getIntersectionClassificationAttributes().add(attribute);
					}
				}
			}
			intersectionOptionString += " " + treeSettingsPanel.intersectionInstances4Leaf.getValue();
			if (treeSettingsPanel.intersectionUnprunedTree.isSelected()) {
				intersectionOptionString = intersectionOptionString + " -U";
			}
			if (treeSettingsPanel.intersectionBinarySplits.isSelected()) {
				intersectionOptionString = intersectionOptionString + " -B";
			}
			intersectionOptions = intersectionOptionString.split(" ");
			classifier.setIntersectionTimeAttributeMode(treeSettingsPanel.intersectionTimeMode);
			classifier.setIntersectionAnchor(treeSettingsPanel.intersectionAnchor);
		}

		// Any of the three option arrays may be null when its box is absent.
		classifier.generateTrees(activityOptions, assignmentOptions, intersectionOptions);

		return classifier;
	}

}
