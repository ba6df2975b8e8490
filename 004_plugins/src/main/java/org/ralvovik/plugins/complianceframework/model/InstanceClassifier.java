/*
 * Builds Weka J48 decision trees that explain which steps of data-aware alignments are
 * problematic, and turns the trees' dot graphs back into readable preconditions. init collects,
 * for each of three filters (by activity, by attribute assignment, and by both), the distinct
 * nominal values and the number of matching steps. selectSignificantAttributes then picks the
 * attribute lists, and generateTrees, which needs those lists, builds a dataset and trains a tree
 * for each filter whose guard passes. The shared classAttributeValsList must be set by
 * configureClassAttributeVals before createInstances reads it. The static buildTree, pruneTree and
 * findPreconditions work only on a graph string and a dataset, so they need no instance.
 */
package org.ralvovik.plugins.complianceframework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.extension.std.XTimeExtension;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.DataConformance.framework.ExecutionStep;
import org.ralvovik.plugins.DataConformance.visualization.DataAwareStepTypes;

import weka.classifiers.trees.J48;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;

/**
 * Classification type 0 filters on the problem activity, 1 on the attribute assignment and 2 on
 * both. Every per-type field choice and method switch in the class uses these three numbers.
 */
public class InstanceClassifier implements Serializable {

	/**
	 * Indexed by time mode minus one, so modes 1, 2 and 3 each pick the prefix used in
	 * findPreconditions' timeClass sentences.
	 */
	public static final String[] timePrefixes = { "Time between start of the case and the classified activity",
			"Time between the classified activity and the one previous to it",
			"Time between the classified activity and the selected one" };
	/**
	 * Shared scratch list: configureClassAttributeVals replaces it, createInstances builds the
	 * class attribute from it, and getClassAttrValue returns indices into it. Its order therefore
	 * fixes the class codes: "non-problematic" is 0 and "problematic" is 1.
	 */
	private List<String> classAttributeValsList;
	private List<String> activityClassificationClassValues = null;
	/**
	 * Number of steps that pass type 0's filter, computed in init by obtainInstanceCount.
	 */
	public int activityClassificationInstanceCount = 0;

	private List<String> assignmentClassificationClassValues = null;
	public int assignmentClassificationInstanceCount = 0;

	private List<String> intersectionClassificationClassValues = null;
	public int intersectionClassificationInstanceCount = 0;
	private static final long serialVersionUID = -2599421158533460476L;
	/**
	 * Appended last to every nominal value list, so its index equals the count of distinct real
	 * values. createInstances writes that index for a step that lacks the attribute.
	 */
	private static final String UNDEFINED_VALUE = "#undefined#";
	/**
	 * Per classification type, maps each attribute not in intervals to its distinct observed
	 * values as strings. Interval attributes have no entry and are treated as numeric.
	 */
	private Map<String, List<String>> activityAttributePossibleVals;
	private Map<String, List<String>> assignmentAttributePossibleVals;
	private Map<String, List<String>> intersectionAttributePossibleVals;

	/**
	 * 0 adds no time attribute. 1 measures from the case's first event, 2 from the previous log
	 * event and 3 from the anchor activity, as createInstances computes.
	 */
	public int activityTimeAttributeMode;
	public int assignmentTimeAttributeMode;
	public int intersectionTimeAttributeMode;

	/**
	 * Activity name that mode 3 measures from. It is compared with equals, so a null anchor never
	 * matches.
	 */
	private String activityAnchor;
	private String assignmentAnchor;
	private String intersectionAnchor;

	/**
	 * Maps numeric attributes to the boundary array that isInInterval indexes. Whether a key is
	 * present decides nominal or numeric handling everywhere in the class.
	 */
	private Map<String, float[]> intervals;

	/**
	 * Null until generateTrees builds it. It stays null if its guard fails or training throws.
	 */
	private J48 activityTree = null;
	private J48 assignmentTree = null;
	private J48 intersectionTree = null;

	private Instances activityInstances = null;
	private Instances assignmentInstances = null;
	private Instances intersectionInstances = null;

	/**
	 * replayResultWithData drives every pass over steps. replayResultTemporal may be null, in
	 * which case class values come from the data alignment alone.
	 */
	private DashboardResultReplay replayResultWithData = null;
	private DashboardResultReplay replayResultTemporal = null;
	private ComplianceDashboard dashboard;

	public ProblemSentenceObject problemSentenceObject;

	private List<String> attributeIndex;
	private List<String> activityClassificationAttributes;
	private List<String> assignmentClassificationAttributes;
	private List<String> intersectionClassificationAttributes;

	private XLog log;

	/**
	 * Uses time mode 0 and null anchors for all three types. Trees therefore get no timeClass
	 * attribute unless the setters change the modes before generateTrees.
	 */
	public InstanceClassifier(ComplianceDashboard dashboard, ProblemSentenceObject problemSentenceObject,
			Map<String, float[]> intervals, XLog log) {
		init(dashboard, problemSentenceObject, intervals, log, 0, 0, 0, null, null, null);
	}

	public InstanceClassifier(ComplianceDashboard dashboard, ProblemSentenceObject problemSentenceObject,
			Map<String, float[]> intervals, XLog log, int activityTimeAttributeMode, int assignmentTimeAttributeMode,
			int intersectionTimeAttributeMode, String activityAnchor, String assignmentAnchor,
			String intersectionAnchor) {
		init(dashboard, problemSentenceObject, intervals, log, activityTimeAttributeMode, assignmentTimeAttributeMode,
				intersectionTimeAttributeMode, activityAnchor, assignmentAnchor, intersectionAnchor);
	}

	/**
	 * Rebuilds the value maps and the three instance counts. replayResultWithData, intervals and
	 * problemSentenceObject must be assigned before obtainInstanceCount runs, because it reads
	 * them. Time modes and anchors are stored afterwards, since counting does not use them.
	 */
	public void init(ComplianceDashboard dashboard, ProblemSentenceObject problemSentenceObject,
			Map<String, float[]> intervals, XLog log, int activityTimeAttributeMode, int assignmentTimeAttributeMode,
			int intersectionTimeAttributeMode, String activityAnchor, String assignmentAnchor,
			String intersectionAnchor) {
		this.activityAttributePossibleVals = new HashMap<String, List<String>>();
		this.assignmentAttributePossibleVals = new HashMap<String, List<String>>();
		this.intersectionAttributePossibleVals = new HashMap<String, List<String>>();
		this.attributeIndex = new ArrayList<String>();
		this.activityAttributePossibleVals = new HashMap<String, List<String>>();
		this.assignmentAttributePossibleVals = new HashMap<String, List<String>>();
		this.intersectionAttributePossibleVals = new HashMap<String, List<String>>();

		// Every attribute in the dashboard's attribute moves map gets an empty value list for each
		// type, unless intervals marks it numeric.
		for (String attribute : dashboard.getAttributeMovesMap().keySet()) {
			if (!intervals.containsKey(attribute)) {
				this.activityAttributePossibleVals.put(attribute, new ArrayList<String>());
				this.assignmentAttributePossibleVals.put(attribute, new ArrayList<String>());
				this.intersectionAttributePossibleVals.put(attribute, new ArrayList<String>());
			}
			this.attributeIndex.add(attribute);

		}
		this.problemSentenceObject = problemSentenceObject;
		this.replayResultWithData = dashboard.getReplayResultWithData();
		this.replayResultTemporal = dashboard.getReplayResultTemporal();
		this.dashboard = dashboard;
		this.intervals = intervals;
		this.log = log;
		// Each call also appends UNDEFINED_VALUE to that type's lists, so one call per type leaves
		// a single marker at the end of each list.
		this.activityClassificationInstanceCount = obtainInstanceCount(0);
		this.assignmentClassificationInstanceCount = obtainInstanceCount(1);
		this.intersectionClassificationInstanceCount = obtainInstanceCount(2);

		this.activityTimeAttributeMode = activityTimeAttributeMode;
		this.assignmentTimeAttributeMode = assignmentTimeAttributeMode;
		this.intersectionTimeAttributeMode = intersectionTimeAttributeMode;
		this.activityAnchor = activityAnchor;
		this.assignmentAnchor = assignmentAnchor;
		this.intersectionAnchor = intersectionAnchor;
	}

	/**
	 * Counts the steps of the data alignments that createInstances will turn into rows for the
	 * given type. It also fills that type's value lists with each distinct non-null value, taken
	 * as its toString.
	 */
	public int obtainInstanceCount(int classificationType) {
		int result = 0;
		Map<String, List<String>> attributePossibleVals = null;
		if (classificationType == 0)
			attributePossibleVals = activityAttributePossibleVals;
		else if (classificationType == 1)
			attributePossibleVals = assignmentAttributePossibleVals;
		else if (classificationType == 2)
			attributePossibleVals = intersectionAttributePossibleVals;
		for (DashboardAlignment dataAlignment : replayResultWithData.labelStepArray) {
			for (int i = 0; i < dataAlignment.getLogTrace().size(); i++) {
				// A step counts as a decision point when its process step carries any attribute.
				boolean isDecisionPoint = dataAlignment.getProcessTrace().get(i).keySet().size() > 0
						&& dataAlignment.getProcessTrace().get(i).keySet().size() > 0;
				// Skip invisible steps that are not decision points
				if (dataAlignment.getStepTypes().get(i) == DataAwareStepTypes.MINVI && !isDecisionPoint) {
					continue;
				}
				String currentActivity;
				ExecutionStep currentStep;
				// Model moves and invisible moves take the activity from the process step. Other
				// step types take it from the log step through the dashboard's name lookup.
				// Attribute values are read from the log step in both cases.
				if ((dataAlignment.getStepTypes().get(i) == DataAwareStepTypes.MREAL)
						|| (dataAlignment.getStepTypes().get(i) == DataAwareStepTypes.MINVI)) {
					currentStep = dataAlignment.getLogTrace().get(i);
					currentActivity = dataAlignment.getProcessTrace().get(i).getActivity();
				} else {
					currentStep = dataAlignment.getLogTrace().get(i);
					currentActivity = dashboard.getActivityName(currentStep.getActivity());
				}
				if (!includeStepInInstances(currentStep, currentActivity, classificationType)) {
					continue;
				}
				// Example: values "a", "b", "a" for one attribute give the list [a, b]. The loop
				// after the pass then adds the marker, giving [a, b, #undefined#], so the
				// undefined index is 2.
				for (Entry<String, Object> attributeEntry : currentStep.entrySet()) {
					if (intervals.containsKey(attributeEntry.getKey()))
						continue;
					if (attributeEntry.getValue() != null
							&& !attributePossibleVals.get(attributeEntry.getKey())
									.contains(attributeEntry.getValue().toString())) {
						attributePossibleVals.get(attributeEntry.getKey())
								.add(attributeEntry.getValue().toString());
					}
				}
				// Every included step is counted, even one without attributes.
				result++;
			}
		}
		for (Entry<String, List<String>> attributeEntry : attributePossibleVals.entrySet()) {
			if (intervals.containsKey(attributeEntry.getKey()))
				continue;
			if (attributeEntry.getValue() != null)
				attributeEntry.getValue().add(UNDEFINED_VALUE);
		}
		return result;
	}

	/**
	 * Needs selectSignificantAttributes first, since each guard calls size() on the matching
	 * attribute list. Each block runs only when its part of the problem sentence is non-empty and
	 * the block has either attributes or a non-zero time mode.
	 */
	public void generateTrees(String[] activityOptions, String[] assignmentOptions, String[] intersectionOptions) {
		// Classification instances

		Instances instances;

		if (problemSentenceObject.getActivity() != null && problemSentenceObject.getActivity().length() > 0
				&& (activityClassificationAttributes.size() > 0 || activityTimeAttributeMode != 0)) {
			// configureClassAttributeVals must come before createInstances, which builds the class
			// attribute from the list it sets. Each call makes a new list, so the stored class
			// values of each type stay separate.
			configureClassAttributeVals(0);
			activityClassificationClassValues = classAttributeValsList;
			instances = createInstances(activityClassificationAttributes, 0);
			activityInstances = instances;
			activityTree = generateTree(instances, activityOptions);
		}

		if (problemSentenceObject.getAttribute() != null && problemSentenceObject.getAttribute().length() > 0
				&& problemSentenceObject.getAttributeValue() != null
				&& problemSentenceObject.getAttributeValue().length() > 0
				&& (assignmentClassificationAttributes.size() > 0 || assignmentTimeAttributeMode != 0)) {
			configureClassAttributeVals(1);
			assignmentClassificationClassValues = classAttributeValsList;
			instances = createInstances(assignmentClassificationAttributes, 1);
			assignmentInstances = instances;
			assignmentTree = generateTree(instances, assignmentOptions);
		}

		if (problemSentenceObject.getActivity() != null && problemSentenceObject.getActivity().length() > 0
				&& problemSentenceObject.getAttribute() != null && problemSentenceObject.getAttribute().length() > 0
				&& problemSentenceObject.getAttributeValue() != null
				&& problemSentenceObject.getAttributeValue().length() > 0
				&& (intersectionClassificationAttributes.size() > 0 || intersectionTimeAttributeMode != 0)) {
			configureClassAttributeVals(2);
			intersectionClassificationClassValues = classAttributeValsList;

			instances = createInstances(intersectionClassificationAttributes, 2);
			intersectionInstances = instances;

			intersectionTree = generateTree(instances, intersectionOptions);

		}
	}

	/**
	 * Builds the Weka dataset for one type in three passes: attribute definitions, an optional
	 * timeClass value per step, and one row per included step. Columns are Activity (if listed),
	 * then the other listed attributes in list order, then timeClass (if a time mode is set), and
	 * the class last.
	 */
	private Instances createInstances(List<String> attributesToIncludeList, int classificationType) {
		ArrayList<Attribute> includedAttributesList = new ArrayList<Attribute>();
		Map<String, List<String>> attributePossibleVals = null;
		Map<ExecutionStep, Float> timeClassificationValues = null;

		Attribute classAttribute = new Attribute("Problem type", classAttributeValsList);

		int timeAttributeMode = 0;
		String anchorActivity = null;
		if (classificationType == 0) {
			timeAttributeMode = activityTimeAttributeMode;
			anchorActivity = activityAnchor;
			attributePossibleVals = activityAttributePossibleVals;
		} else if (classificationType == 1) {
			timeAttributeMode = assignmentTimeAttributeMode;
			anchorActivity = assignmentAnchor;
			attributePossibleVals = assignmentAttributePossibleVals;
		} else if (classificationType == 2) {
			timeAttributeMode = intersectionTimeAttributeMode;
			anchorActivity = intersectionAnchor;
			attributePossibleVals = intersectionAttributePossibleVals;
		}

		// create list of attributes
		List<String> activitiesList = null;
		if (attributesToIncludeList.contains("Activity")) {
			activitiesList = new ArrayList<String>();
			for (String activity : dashboard.getActivityMovesMap().keySet()) {
				int[] activityStats = dashboard.getActivityMovesMap().get(activity);
				// An activity is offered as a value only when stats[1] plus the second-to-last
				// stat is positive. Example: {5, 2, 0, 1} sums 5 + 2 + 0 = 7, which is greater
				// than 5, so it is kept.
				int totalActivityMoves = activityStats[0] + activityStats[1] + activityStats[activityStats.length - 2];
				if (totalActivityMoves > activityStats[0] && !activitiesList.contains(activity)) {
					activitiesList.add(activity);
				}
			}
			// Activity is always column 0. The row filling below lines up with column numbers only
			// when "Activity" is absent from attributesToIncludeList or first in it.
			includedAttributesList.add(new Attribute("Activity", activitiesList));
		}
		for (String attrName : attributesToIncludeList) {
			if (attrName.equals("Activity"))
				continue;
			if (!intervals.containsKey(attrName)) {
				// A copy in the same order as the map's list, so indexOf on the map later gives
				// valid nominal indices for this attribute.
				List<String> possibleVals = new ArrayList<String>(attributePossibleVals.get(attrName));

				includedAttributesList.add(new Attribute(attrName, possibleVals));
			} else {
				// Attributes in intervals become numeric columns.
				includedAttributesList.add(new Attribute(attrName));
			}
		}
		if (timeAttributeMode != 0) {
			includedAttributesList.add(new Attribute("timeClass"));
			timeClassificationValues = new HashMap<ExecutionStep, Float>();
			for (DashboardAlignment dataAlignment : replayResultWithData.labelStepArray) {
				// Per trace, l indexes the XES event of the latest log step, and
				// latestRealTimestamp holds that event's time. anchorTimestamp lags
				// newAnchorTimestamp by one step, so a step is measured against the anchor as it
				// stood before that step, except in mode 3's forward scan.
				long anchorTimestamp = -1, newAnchorTimestamp = -1, problemTimestamp, latestRealTimestamp = -1;
				int j;
				int l = -1;
				for (int i = 0; i < dataAlignment.getLogTrace().size(); i++) {
					ExecutionStep currentStep = dataAlignment.getLogTrace().get(i);
					String currentActivity;
					// The first step reads event 0 whatever its type, so a trace that starts with
					// a model move still has a time. In mode 1 that time is the anchor for the
					// whole trace.
					if (i == 0) {
						problemTimestamp = getTimestampAttributeValue(dataAlignment.getTraceName(), 0);
						latestRealTimestamp = problemTimestamp;
						if (timeAttributeMode == 1) {
							newAnchorTimestamp = problemTimestamp;
						}
					}
					if ((dataAlignment.getStepTypes().get(i) == DataAwareStepTypes.MREAL)
							|| (dataAlignment.getStepTypes().get(i) == DataAwareStepTypes.MINVI)) {
						currentActivity = dataAlignment.getProcessTrace().get(i).getActivity();
					} else {
						// Only log-side steps advance l, because model and invisible moves have no
						// event in the XES trace.
						l++;
						currentActivity = dashboard.getActivityName(currentStep.getActivity());
						problemTimestamp = getTimestampAttributeValue(dataAlignment.getTraceName(), l);
						latestRealTimestamp = problemTimestamp;
						// Mode 2 example: log events at 0 h, 2 h and 5 h give the second step 2.0
						// and the third 3.0, each measured against the previous event's time. The
						// first step gets -1, because no anchor exists yet.
						if (timeAttributeMode == 2) {
							newAnchorTimestamp = problemTimestamp;
						}
						if (timeAttributeMode == 3 && currentActivity.equals(anchorActivity)) {
							newAnchorTimestamp = problemTimestamp;
						}
					}
					// Skipped steps still advance the anchor, so a step that is not in the rows
					// can still serve as the case start, previous event or anchor for later ones.
					if (!includeStepInInstances(currentStep, currentActivity, classificationType)) {
						anchorTimestamp = newAnchorTimestamp;
						continue;
					}
					// In mode 3 with a known anchor, measure from it; otherwise search forward for the anchor activity
					if (timeAttributeMode == 3 && anchorTimestamp != -1) {
						if (dataAlignment.getStepTypes().get(i) == DataAwareStepTypes.MREAL
								&& dataAlignment.getStepTypes().get(i) == DataAwareStepTypes.MINVI) {
							timeClassificationValues.put(currentStep,
									getTimeClassificationValue(anchorTimestamp, latestRealTimestamp));
						} else {
							timeClassificationValues.put(currentStep, getTimeClassificationValue(
									dataAlignment.getTraceName(), l, anchorTimestamp));
						}
						anchorTimestamp = newAnchorTimestamp;
						continue;
					} else {
						// Without a known anchor, the step is timed at the latest log event; for a
						// model move, that is the event before it.
						problemTimestamp = latestRealTimestamp;
					}
					j = l;
					long scanTimestamp = latestRealTimestamp;
					// Only mode 3 takes a result from this scan: newAnchorTimestamp is set from
					// the first later step whose activity is the anchor, using the time of the
					// latest log event at or before it.
					for (int k = i + 1; k < dataAlignment.getLogTrace().size(); k++) {
						ExecutionStep subCurrentStep = dataAlignment.getLogTrace().get(k);
						String subCurrentActivity;
						if ((dataAlignment.getStepTypes().get(k) == DataAwareStepTypes.MREAL)
								|| (dataAlignment.getStepTypes().get(k) == DataAwareStepTypes.MINVI)) {
							subCurrentActivity = dataAlignment.getProcessTrace().get(k).getActivity();
						} else {
							j++;
							subCurrentActivity = dashboard.getActivityName(subCurrentStep.getActivity());
							scanTimestamp = getTimestampAttributeValue(dataAlignment.getTraceName(), j);
						}
						// In mode 3 the anchor takes the timestamp of the latest log event at or
						// before the anchor step. With a null anchor the scan finds nothing, and
						// newAnchorTimestamp keeps its earlier value.
						if (timeAttributeMode == 3 && subCurrentActivity.equals(anchorActivity)) {
							newAnchorTimestamp = scanTimestamp;
							break;
						}
					}
					// Mode 3 uses the anchor just found, so an anchor after the step still gives a
					// positive gap. If newAnchorTimestamp is still -1, the stored value is -1.
					timeClassificationValues.put(currentStep, getTimeClassificationValue(
							timeAttributeMode == 3 ? newAnchorTimestamp : anchorTimestamp, problemTimestamp));
					anchorTimestamp = newAnchorTimestamp;
				}
			}
		}

		includedAttributesList.add(classAttribute);

		// Created empty; rows are added below, and the class column is the last one.
		Instances instances = new Instances("StepInstances", includedAttributesList, 0);
		instances.setClassIndex(includedAttributesList.size() - 1);
		// Fill in instances
		for (DashboardAlignment dataAlignment : replayResultWithData.labelStepArray) {
			// Applies the same skips and filter as obtainInstanceCount, so the rows match the
			// counted steps. The exception is any row whose building throws; such rows are printed
			// and dropped.
			int j, l = -1;
			for (int i = 0; i < dataAlignment.getLogTrace().size(); i++) {
				try {
					boolean isDecisionPoint = dataAlignment.getProcessTrace().get(i).keySet().size() > 0
							&& dataAlignment.getProcessTrace().get(i).keySet().size() > 0;
					// Skip invisible steps that are not decision points
					if (dataAlignment.getStepTypes().get(i) == DataAwareStepTypes.MINVI && !isDecisionPoint)
						continue;
					ExecutionStep currentStep = dataAlignment.getLogTrace().get(i);
					String currentActivity;
					if ((dataAlignment.getStepTypes().get(i) == DataAwareStepTypes.MREAL)
							|| (dataAlignment.getStepTypes().get(i) == DataAwareStepTypes.MINVI)) {
						currentActivity = dataAlignment.getProcessTrace().get(i).getActivity();
					} else {
						l++;
						currentActivity = dashboard.getActivityName(currentStep.getActivity());
					}
					if (!includeStepInInstances(currentStep, currentActivity, classificationType)) {
						continue;
					}
					// Uses Weka's double encoding: a nominal value is its index in the value list,
					// and a numeric value is its number.
					double[] instanceValue = new double[instances.numAttributes()];

					j = -1;
					for (String attribute : attributesToIncludeList) {
						j++;
						if (attribute.equals("Activity")) {
							instanceValue[0] = activitiesList.indexOf(currentActivity);
							continue;
						}
						if (currentStep.containsKey(attribute) && currentStep.get(attribute) != null) {
							if (!intervals.containsKey(attribute)) {
								// Uses the same toString form that obtainInstanceCount collected,
								// so values seen there are found here.
								instanceValue[j] = attributePossibleVals.get(attribute).indexOf(currentStep.get(attribute).toString());
							} else {
								// A numeric attribute accepts a Number or a string that parses as
								// a double. Any other string throws, and the row is dropped.
								if (currentStep.get(attribute) instanceof Number)
									instanceValue[j] = ((Number) currentStep.get(attribute)).doubleValue();
								else
									instanceValue[j] = Double.parseDouble(currentStep.get(attribute).toString());
							}
						} else {
							// A numeric attribute without a value keeps 0 here and is marked
							// missing below.
							if (!intervals.containsKey(attribute))
								instanceValue[j] = attributePossibleVals.get(attribute).indexOf(UNDEFINED_VALUE);
						}
					}
					if (timeAttributeMode != 0) {
						// timeClass sits just before the class column, so it uses the
						// second-to-last slot.
						instanceValue[instanceValue.length - 2] = timeClassificationValues.get(currentStep);
					}
					int classValue;
					// With a temporal replay, the class comes from the alignment with the same
					// trace name, compared ignoring case, at the same step index i. Both
					// alignments must therefore list their steps in the same positions.
					if (replayResultTemporal != null) {
						DashboardAlignment timeAlignment = findAlignmentWithLabel(dataAlignment.getTraceName(), replayResultTemporal.labelStepArray);
						classValue = getClassAttrValue(dataAlignment.getStepTypes().get(i), dataAlignment.getLogTrace().get(i),
								dataAlignment.getProcessTrace().get(i), timeAlignment.getStepTypes().get(i));
					} else {
						classValue = getClassAttrValue(dataAlignment.getStepTypes().get(i), dataAlignment.getLogTrace().get(i),
								dataAlignment.getProcessTrace().get(i));
					}
					instanceValue[instanceValue.length - 1] = classValue;
					// Every row has weight 1.0.
					DenseInstance instance = new DenseInstance(1.0, instanceValue);

					// Stops short of the class attribute and, when present, timeClass. A null or
					// absent key is marked missing here, replacing the UNDEFINED_VALUE index
					// written above.
					for (int z = 0; z < includedAttributesList.size() - (timeAttributeMode != 0 ? 2 : 1); z++) {
						if (currentStep.get(includedAttributesList.get(z).name()) == null
								&& !includedAttributesList.get(z).name().equals("Activity")) {
							instance.setMissing(includedAttributesList.get(z));
						}
					}
					instances.add(instance);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return instances;
	}

	/**
	 * Linear search by concept:name that returns the first match, or null when no trace has that
	 * name.
	 */
	public XTrace findLogTrace(String traceName) {
		XTrace result = null;
		XConceptExtension ce = XConceptExtension.instance();

		for (int i = 0; i < log.size(); i++) {
			if (ce.extractName(log.get(i)).equals(traceName)) {
				result = log.get(i);
				break;
			}
		}
		return result;
	}

	/**
	 * The event index counts log events only, as l does in createInstances. Returns milliseconds,
	 * or -1 when anything fails, such as no trace with that name, an index past the end, or a
	 * missing timestamp. That -1 then reaches getTimeClassificationValue as "no time".
	 */
	public long getTimestampAttributeValue(String traceName, int eventIndex) {
		long result = -1;
		try {

			result = XTimeExtension.instance().extractTimestamp(findLogTrace(traceName).get(eventIndex)).getTime();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public float getTimeClassificationValue(String traceName, int eventIndex, long anchorTimestamp) {
		long problemTimestamp = getTimestampAttributeValue(traceName, eventIndex);
		return getTimeClassificationValue(anchorTimestamp, problemTimestamp);
	}

	/**
	 * Gives the absolute gap in hours, or -1 when either time is -1. Example: anchor 1,000,000 ms
	 * and problem 8,200,000 ms give 7,200,000 / 3,600,000 = 2.0.
	 */
	public float getTimeClassificationValue(long anchorTimestamp, long problemTimestamp) {
		float result = -1;
		if (anchorTimestamp == -1)
			return result;
		if (problemTimestamp != -1) {
			result = (float) (Math.abs((problemTimestamp - anchorTimestamp)/3600000f));
		}
		return result;
	}

	/**
	 * Ignores the type: every type gets the same two class values, in a new list.
	 */
	public void configureClassAttributeVals(int classificationType) {
		classAttributeValsList = new ArrayList<String>();
		classAttributeValsList.add("non-problematic");
		classAttributeValsList.add("problematic");
	}

	/**
	 * Violation class 3 uses only the temporal step type: LMNOGOOD there marks the row
	 * problematic, and anything else non-problematic. Other violation classes fall back to the
	 * data-only rule.
	 */
	private int getClassAttrValue(DataAwareStepTypes dataStepType, ExecutionStep logStep, ExecutionStep processStep,
			DataAwareStepTypes timeStepType) {
		if (problemSentenceObject.getViolationClass() != 3)
			return getClassAttrValue(dataStepType, logStep, processStep);
		else if (timeStepType == DataAwareStepTypes.LMNOGOOD && problemSentenceObject.getViolationClass() == 3)
			return classAttributeValsList.indexOf("problematic");
		else
			return classAttributeValsList.indexOf("non-problematic");
	}

	/**
	 * Violation class 0 marks L steps, and class 1 marks MREAL steps. Class 2 marks LMNOGOOD steps
	 * and invisible decision points whose violated attribute the dashboard finds unequal between
	 * process and log step. Every other case returns the non-problematic index.
	 */
	private int getClassAttrValue(DataAwareStepTypes dataStepType, ExecutionStep logStep, ExecutionStep processStep) {
		boolean isDecisionPoint = logStep.keySet().size() > 0 && processStep.keySet().size() > 0;
		if (dataStepType == DataAwareStepTypes.L && problemSentenceObject.getViolationClass() == 0)
			return classAttributeValsList.indexOf("problematic");
		else if (dataStepType == DataAwareStepTypes.MREAL && problemSentenceObject.getViolationClass() == 1)
			return classAttributeValsList.indexOf("problematic");
		else if ((((dataStepType == DataAwareStepTypes.MINVI) && isDecisionPoint) || (dataStepType == DataAwareStepTypes.LMNOGOOD))
				&& problemSentenceObject.getViolationClass() == 2) {
			if (!dashboard.ExecutionStepsEqual(problemSentenceObject.getViolatedAttribute(), processStep, logStep))
				return classAttributeValsList.indexOf("problematic");
			else {
				return classAttributeValsList.indexOf("non-problematic");
			}
		}
		return classAttributeValsList.indexOf("non-problematic");
	}

	/**
	 * Decides whether a step belongs to a type's rows. For type 0, a null problem activity matches
	 * every step, but a non-null empty one matches none. For types 1 and 2, a null or empty
	 * problem attribute matches all steps. Otherwise the step must hold that attribute key with a
	 * matching value; without the key it gets false. Unknown types also get false.
	 */
	private boolean includeStepInInstances(ExecutionStep step, String activity, int classificationType) {
		if (classificationType == 0) {
			if ((problemSentenceObject.getActivity() != null && problemSentenceObject.getActivity().length() > 0 && problemSentenceObject
					.getActivity().equals(activity)) || problemSentenceObject.getActivity() == null)
				return true;
		} else if (classificationType == 1) {
			if (problemSentenceObject.getAttribute() == null || problemSentenceObject.getAttribute().length() == 0)
				return true;
			else if (problemSentenceObject.getAttribute() != null && problemSentenceObject.getAttribute().length() > 0
					&& step.containsKey(problemSentenceObject.getAttribute())) {
				if (!intervals.containsKey(problemSentenceObject.getAttribute())) {
					if (step.get(problemSentenceObject.getAttribute()) != null
							&& step.get(problemSentenceObject.getAttribute()).toString()
									.equals(problemSentenceObject.getAttributeValue()))
						return true;
					else
						return false;
				} else {
					// A numeric attribute matches by interval, with the sentence's attribute value
					// read as the interval index.
					if (isInInterval(problemSentenceObject.getAttribute(),
							((Number) step.get(problemSentenceObject.getAttribute())).floatValue(),
							problemSentenceObject.getAttributeValue()))
						return true;
					else
						return false;
				}
			}
		} else if (classificationType == 2) {
			boolean activityMatch = false, assignmentMatch = false;
			if ((problemSentenceObject.getActivity() != null && problemSentenceObject.getActivity().length() > 0 && problemSentenceObject
					.getActivity().equals(activity)) || problemSentenceObject.getActivity() == null) {
				activityMatch = true;
			}
			if (problemSentenceObject.getAttribute() == null || problemSentenceObject.getAttribute().length() == 0)
				assignmentMatch = true;
			else if (problemSentenceObject.getAttribute() != null && problemSentenceObject.getAttribute().length() > 0
					&& step.containsKey(problemSentenceObject.getAttribute())) {
				if (!intervals.containsKey(problemSentenceObject.getAttribute())) {
					if (step.get(problemSentenceObject.getAttribute()) != null
							&& step.get(problemSentenceObject.getAttribute()).toString()
									.equals(problemSentenceObject.getAttributeValue()))
						assignmentMatch = true;
					else {
						assignmentMatch = false;
					}
				} else {
					if (isInInterval(problemSentenceObject.getAttribute(),
							((Number) step.get(problemSentenceObject.getAttribute())).floatValue(),
							problemSentenceObject.getAttributeValue()))
						assignmentMatch = true;
					else {
						assignmentMatch = false;
					}
				}
			}
			// The step must match both parts; each part follows the same rule as type 0 or type 1.
			return activityMatch && assignmentMatch;
		}
		return false;
	}

	/**
	 * The interval string is an integer index into the attribute's boundaries: index 0 covers
	 * values up to b[0], and index k covers b[k-1] < value <= b[k]. Example: boundaries {10, 20,
	 * 30} with "1" accept 15 and 20 but not 10. A non-integer string throws NumberFormatException
	 * to the caller.
	 */
	private boolean isInInterval(String attribute, float value, String interval) {
		if (!intervals.containsKey(attribute))
			return false;
		boolean result = false;
		int intervalIndex = Integer.parseInt(interval);
		if (intervalIndex == 0) {
			result = value <= intervals.get(attribute)[intervalIndex];
		} else {
			result = value <= intervals.get(attribute)[intervalIndex] && value > intervals.get(attribute)[intervalIndex - 1];
		}
		return result;
	}

	/**
	 * Matches the trace name ignoring case, and returns null when there is no match.
	 */
	private DashboardAlignment findAlignmentWithLabel(String label, Collection<DashboardAlignment> labelStepArray) {
		DashboardAlignment result = null;
		for (DashboardAlignment alignment : labelStepArray) {
			if (alignment.getTraceName().equalsIgnoreCase(label)) {
				result = alignment;
				break;
			}
		}
		return result;
	}

	/**
	 * Applies the options before training. Any failure in either step prints the trace and returns
	 * null, which the graph getters then report as null.
	 */
	private J48 generateTree(Instances instances, String[] options) {
		J48 tree = new J48();
		try {
			tree.setOptions(options);
			tree.buildClassifier(instances);
			return tree;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the tree in J48's dot graph form, which is the input buildTree expects. Returns null
	 * when no tree exists or graph() throws.
	 */
	public String getActivityGraph() {
		try {
			if (activityTree == null)
				return null;
			else
				return activityTree.graph();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<String> getActivityClassValues() {
		return activityClassificationClassValues;
	}

	public String getAssignmentGraph() {
		try {
			if (assignmentTree == null)
				return null;
			else
				return assignmentTree.graph();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<String> getAssignmentClassValues() {
		return assignmentClassificationClassValues;
	}

	public String getIntersectionGraph() {
		try {
			if (intersectionTree == null)
				return null;
			else
				return intersectionTree.graph();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<String> getIntersectionClassValues() {
		return intersectionClassificationClassValues;
	}

	/**
	 * Must run before generateTrees. A list is created only for a part of the problem sentence
	 * that is set, and the intersection list is created whenever the activity list is non-null.
	 */
	public void selectSignificantAttributes() {
		if (problemSentenceObject.getAttribute() != null && problemSentenceObject.getAttribute().length() > 0)
			assignmentClassificationAttributes = new ArrayList<String>();
		if (problemSentenceObject.getActivity() != null && problemSentenceObject.getActivity().length() > 0)
			activityClassificationAttributes = new ArrayList<String>();
		if (activityClassificationAttributes != null && activityClassificationAttributes != null)
			intersectionClassificationAttributes = new ArrayList<String>();
		// Every importance-map attribute goes into the activity list. The problem attribute itself
		// is left out of the assignment and intersection lists, whose rows includeStepInInstances
		// already restricts by that attribute.
		for (String attribute : dashboard.getAttributeImportanceMap().keySet()) {
			if (assignmentClassificationAttributes != null
					&& !problemSentenceObject.getAttribute().equals(attribute)) {
				assignmentClassificationAttributes.add(attribute);
				// The intersection list gets attributes only through this branch, so it stays
				// empty when the sentence names no attribute.
				if (intersectionClassificationAttributes != null)
					intersectionClassificationAttributes.add(attribute);
			}

			if (activityClassificationAttributes != null) {
				activityClassificationAttributes.add(attribute);
			}
		}
	}

	/**
	 * Turns the dot text from graph() into a Swing tree whose levels alternate between split or
	 * leaf nodes and one node per edge holding the edge label. Only the text between the first "{"
	 * and the first "}" is read.
	 */
	public static DefaultMutableTreeNode buildTree(String graph) {

		graph = graph.substring(graph.indexOf("{") + 1, graph.indexOf("}"));
		DefaultMutableTreeNode result = null;
		Map<String, DefaultMutableTreeNode> IDNodeMap = new HashMap<String, DefaultMutableTreeNode>();

		// Group 1 is a node id such as N3 or an edge such as N3->N5. Group 3 is the bracketed
		// attribute text, from which extractLabel takes the label.
		Pattern pattern = Pattern.compile("(N[0-9]+(->N[0-9]+){0,1}) *\\u005B([^\\u005D]+)\\u005D");
		Matcher matcher = pattern.matcher(graph);

		// find nodes
		boolean isRoot = true;
		while (matcher.find()) {
			// Drops every entry after the first whose text contains "problematic (0.0)", which
			// covers zero-weight leaves of either class. The first match is always kept and
			// becomes the root.
			if (!isRoot && matcher.group(3).contains("problematic (0.0)"))
				continue;
			isRoot = false;
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(extractLabel(matcher.group(3)));
			IDNodeMap.put(matcher.group(1), newNode);
			if (IDNodeMap.size() == 1) {
				result = newNode;
			}
		}

		// connect nodes
		pattern = Pattern.compile("(N[0-9]+)->(N[0-9]+)");
		// Each edge entry is hung under its source node, and its target node, if kept, is hung
		// under the edge entry. Child order follows HashMap iteration, not the graph's order.
		for (Entry<String, DefaultMutableTreeNode> nodeEntry : IDNodeMap.entrySet()) {
			matcher = pattern.matcher(nodeEntry.getKey());
			if (matcher.find()) {
				IDNodeMap.get(matcher.group(1)).add(nodeEntry.getValue());
				DefaultMutableTreeNode newChild = IDNodeMap.get(matcher.group(2));
				if (newChild != null)
					nodeEntry.getValue().add(newChild);
			}
		}
		// An edge whose target leaf was dropped is left childless, and pruning then removes it.
		pruneTree(result);
		return result;

	}

	/**
	 * Post-order: children are pruned first, so an edge node that loses its only child becomes a
	 * leaf and is removed in the same pass. A leaf survives only if its label contains
	 * "problematic", which "non-problematic" also does. i-- revisits the same index after a
	 * removal.
	 */
	public static void pruneTree(DefaultMutableTreeNode rootNode) {
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			pruneTree((DefaultMutableTreeNode) rootNode.getChildAt(i));
			if (rootNode.getChildAt(i).isLeaf() && !(rootNode.getChildAt(i)).toString().contains("problematic")) {
				rootNode.remove(i);
				i--;
			}
		}

	}

	/**
	 * For each leaf whose label starts with the problem class, builds one list of conditions from
	 * the path up to the root, followed by a frequency and confidence item. Returns null when no
	 * leaf matches. problem is inserted into the regex as is.
	 */
	public static List<List<String>> findPreconditions(String problem,
			DefaultMutableTreeNode treeRoot, int timeMode, Instances instances) {
		List<List<String>> result = null;
		List<TreeNode> leafList = new ArrayList<TreeNode>();
		// Matches J48 leaf labels such as "problematic (12.0/3.0)": group 1 is the weight reaching
		// the leaf, and group 3, when present, is the weight misclassified there.
		Pattern pattern = Pattern.compile("^" + problem + " *\\(([0-9]+\\.[0-9]+)(/([0-9]+\\.[0-9]+))?\\)");
		findLeafs(treeRoot, leafList, pattern);

		for (TreeNode leaf : leafList) {
			Matcher matcher = pattern.matcher(leaf.toString());
			String confidence = "";
			String frequency = "";
			try {
				if (matcher.find()) {
					if (matcher.group(3) == null) {
						confidence = "100%";
						frequency = matcher.group(1).replace(".0", "");
					} else {
						// Example: 12.0/3.0 gives frequency 12 - 3 = 9 and confidence 9 / 12 =
						// 0.75, rounded to one decimal as 75.0%. A label without a slash gives
						// 100%.
						float frequencyFloat = Float.parseFloat(matcher.group(1))
								- Float.parseFloat(matcher.group(3));
						float confidenceFloat = frequencyFloat / Float.parseFloat(matcher.group(1));
						confidenceFloat = Math.round(confidenceFloat * 1000) / 10f;
						confidence += confidenceFloat + "%";
						frequency += ((int) frequencyFloat);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Each numeric attribute gets {lower, upper, lowerInclusive, upperInclusive}, starting
			// unbounded and inclusive. Every split on the path tightens it, so repeated splits on
			// one attribute merge into one range.
			Map<String, float[]> attributeIntervalsMap = new HashMap<String, float[]>();
			List<String> precondition = new ArrayList<String>();
			TreeNode parent = leaf.getParent();
			TreeNode oldParent = parent;
			float value;
			// Climbs from the leaf: edge nodes are remembered in oldParent. Each split node is
			// then read together with the edge just below it, which is the branch the path took.
			while (parent != null) {
				if (parent.toString().startsWith("<=") || parent.toString().startsWith(">=")
						|| parent.toString().startsWith(">") || parent.toString().startsWith("<")) {
					oldParent = parent;
					parent = parent.getParent();
					continue;
				}
				if (parent.toString().startsWith("=") || parent.toString().startsWith("!=")) {
					oldParent = parent;
					parent = parent.getParent();
					continue;
				}
				if (oldParent.toString().startsWith("<=") || oldParent.toString().startsWith(">=")
						|| oldParent.toString().startsWith(">") || oldParent.toString().startsWith("<")) {
					// Strips the operator to get the threshold. Example: climbing past "<= 8" and
					// then "> 5" on x gives upper 8 inclusive and lower 5 exclusive, printed as "x
					// > 5.0" and "x <= 8.0".
					value = Float.parseFloat(oldParent.toString().replace("<=", "").replace(">=", "").replace("<", "")
							.replace(">", "").trim());
					float[] interval = attributeIntervalsMap.get(parent.toString());
					if (interval == null) {
						interval = new float[4];
						interval[0] = -Float.MAX_VALUE;
						interval[1] = Float.MAX_VALUE;
						interval[2] = 1;
						interval[3] = 1;
						attributeIntervalsMap.put(parent.toString(), interval);
					}
					// "<=" and ">=" are tested before "<" and ">", because a label with the longer
					// operator also starts with the shorter one.
					if (oldParent.toString().startsWith("<=") && interval[1] > value) {
						interval[1] = value;
						interval[3] = 1;
					} else if (oldParent.toString().startsWith(">=") && interval[0] < value) {
						interval[0] = value;
						interval[2] = 1;
					} else if (oldParent.toString().startsWith("<") && interval[1] > value) {
						interval[1] = value;
						interval[3] = 0;
					} else if (oldParent.toString().startsWith(">") && interval[0] <= value) {
						interval[0] = value;
						interval[2] = 0;
					}
					parent = parent.getParent();
					continue;
				}
				if(oldParent.toString().startsWith("=") || oldParent.toString().startsWith("!=")) {
					// A nominal split becomes text joined from the attribute node and its "=" or "!="
					// edge label.
					precondition.add(parent.toString() + oldParent.toString());
					parent = parent.getParent();
					continue;
				}
			}
			for (Entry<String, float[]> attributeEntry : attributeIntervalsMap.entrySet()) {
				String lowerBound = "", upperBound = "";
				// timeClass holds hours, with -1 for steps that had no anchor. An upper bound of
				// -1 therefore means the leaf covers only such steps, and it is reported as a
				// sentence for the time mode.
				if (attributeEntry.getKey().equals("timeClass")) {
					if (attributeEntry.getValue()[1] == -1) {
						if (timeMode == 1) {
							precondition.add("Activity is first in the case");
							continue;
						}
						else if (timeMode == 2) {
							precondition.add("Activity is first in the case");
							continue;
						}
						else if (timeMode == 3) {
							precondition.add("Activity occurs before the selected one");
							continue;
						}
						continue;
					}
					// A lower bound of -1 only says that an anchor existed. It is raised to 0, so
					// the search below looks for gaps above zero.
					if (attributeEntry.getValue()[0] == -1) {
						attributeEntry.getValue()[0] = 0;
					}
					if (attributeEntry.getValue()[0] > -Float.MAX_VALUE) {
						// Reports the smallest gap in the data above the threshold, not the
						// threshold itself. Example: threshold 2.0 and values 1, 2, 3.5 and 7 give
						// 3.5. timePrefixes needs a time mode of 1 to 3 here.
						float newMinimum = findNewMinimum(instances, attributeEntry.getValue()[0], "timeClass");
						precondition.add(timePrefixes[timeMode - 1] + " is above "
								+ newMinimum + " hours");
					}
					// An upper bound of 0 means every covered gap is at most zero, so modes 2 and
					// 3 report the activity as simultaneous.
					if (attributeEntry.getValue()[1] == 0) {
						if (timeMode == 1) {
							precondition.add("Activity is first in the case");
							continue;
						}
						else if (timeMode == 2) {
							precondition.add("Activity occurs simultaneously with the previous one");
							continue;
						}
						else if (timeMode == 3) {
							precondition.add("Activity occurs simultaneously with the selected one");
							continue;
						}
						continue;
					}
					if (attributeEntry.getValue()[1] < Float.MAX_VALUE) {
						precondition.add(timePrefixes[timeMode - 1] + " is below "
								+ (attributeEntry.getValue()[1]) + " hours");
					}
					continue;
				}
				// Each finite bound of another numeric attribute is printed with its stored
				// operator, as a separate item.
				if (attributeEntry.getValue()[0] > -Float.MAX_VALUE) {
					if (attributeEntry.getValue()[2] == 0) {
						lowerBound += " > " + attributeEntry.getValue()[0];
					} else if (attributeEntry.getValue()[2] == 1) {
						lowerBound += " >= " + (attributeEntry.getValue()[0]);
					}
					precondition.add(attributeEntry.getKey() + lowerBound);
				}
				if (attributeEntry.getValue()[1] < Float.MAX_VALUE) {
					if (attributeEntry.getValue()[3] == 0) {
						upperBound += " < " + (attributeEntry.getValue()[1]);
					} else if (attributeEntry.getValue()[3] == 1) {
						upperBound += " <= " + (attributeEntry.getValue()[1]);
					}
					precondition.add(attributeEntry.getKey() + upperBound);
				}
			}
			// The frequency and confidence item is always the last item in each list.
			precondition.add("Frequency: " + frequency + "; confidence: " + confidence);
			if (result == null)
				result = new ArrayList<List<String>>();
			result.add(precondition);
		}
		return result;
	}

	/**
	 * Returns the smallest value of the named attribute that is strictly above origMinValue.
	 * Returns Float.MAX_VALUE when no row has one, and origMinValue itself when the dataset has no
	 * such attribute. enumerateAttributes leaves out the class attribute.
	 */
	public static float findNewMinimum(Instances instances, float origMinValue, String attributeName) {
		float result = Float.MAX_VALUE;
		Attribute attribute = null;
		Enumeration<Attribute> attributeEnumeration = instances.enumerateAttributes();
		while (attributeEnumeration.hasMoreElements()) {
			Attribute attr = attributeEnumeration.nextElement();
			if (attr.name().equals(attributeName)) {
				
				attribute = attr;
				break;
			}
		}
		if (attribute == null)
			return origMinValue;
		else {
			for (int i = 0; i < instances.size(); i++) {
				if (((float) instances.get(i).value(attribute) > origMinValue)
						&& ((float) instances.get(i).value(attribute) < result)) {
					result = (float) instances.get(i).value(attribute);
				}
			}
		}
		return result;
	}

	/**
	 * Depth-first: leaves are collected only if their label matches, and every non-leaf is
	 * searched further.
	 */
	public static void findLeafs(TreeNode root, List<TreeNode> leafList, Pattern pattern) {
		for (Enumeration children = root.children(); children.hasMoreElements();) {
			TreeNode child = (TreeNode) children.nextElement();
			if (child.isLeaf()) {
				Matcher matcher = pattern.matcher(child.toString());
				if (matcher.find())
					leafList.add(child);
			} else {
				findLeafs(child, leafList, pattern);
			}
		}

	}

	/**
	 * Returns the text of label="..." in a dot attribute list, or an empty string when there is
	 * none; the first closing double quote ends the label.
	 */
	public static String extractLabel(String labelString) {
		Pattern pattern = Pattern.compile("label=\"([^\"]+)\"");
		Matcher matcher = pattern.matcher(labelString);
		if (matcher.find())
			return matcher.group(1);
		else
			return "";
	}

	public List<String> getActivityClassificationAttributes() {
		return activityClassificationAttributes;
	}

	public List<String> getAssignmentClassificationAttributes() {
		return assignmentClassificationAttributes;
	}

	public List<String> getIntersectionClassificationAttributes() {
		return intersectionClassificationAttributes;
	}

	/**
	 * Takes effect only at the next generateTrees; the instance counts from init do not depend on
	 * it.
	 */
	public void setActivityTimeAttributeMode(int mode) {
		activityTimeAttributeMode = mode;
	}

	public int getActivityTimeAttributeMode() {
		return activityTimeAttributeMode;
	}

	public void setAssignmentTimeAttributeMode(int mode) {
		assignmentTimeAttributeMode = mode;
	}

	public int getAssignmentTimeAttributeMode() {
		return assignmentTimeAttributeMode;
	}

	public void setIntersectionTimeAttributeMode(int mode) {
		intersectionTimeAttributeMode = mode;
	}

	public int getIntersectionTimeAttributeMode() {
		return intersectionTimeAttributeMode;
	}

	public void setActivityAnchor(String activityAnchor) {
		this.activityAnchor = activityAnchor;
	}

	public String getActivityAnchor() {
		return activityAnchor;
	}

	public void setAssignmentAnchor(String assignmentAnchor) {
		this.assignmentAnchor = assignmentAnchor;
	}

	public String getAssignmentAnchor() {
		return assignmentAnchor;
	}

	public void setIntersectionAnchor(String intersectionAnchor) {
		this.intersectionAnchor = intersectionAnchor;
	}

	public String getIntersectionAnchor() {
		return intersectionAnchor;
	}

	/**
	 * Null until generateTrees builds this type's dataset. findPreconditions can take it to look
	 * up timeClass minimums.
	 */
	public Instances getActivityInstances() {
		return activityInstances;
	}

	public Instances getAssignmentInstances() {
		return assignmentInstances;
	}

	public Instances getIntersectionInstances() {
		return intersectionInstances;
	}
}
