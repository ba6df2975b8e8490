/*
 * Turns the alignments of a data-aware replay into the move tables and problem tree of a
 * compliance dashboard, all inside the constructor. A first pass learns the activity names, the
 * written attributes and which attributes are numeric, and from the numeric ones derives quartile
 * intervals. createMoves then turns every step into a Move with value keys, aspects and violation
 * codes, collecting the attribute combinations on the way. Only once every Move exists are the
 * combinations sorted and the fixed-length stats arrays summed by computeStatistics. The same
 * moves then feed createStatementTree, which rates problems with getCPIR. The getters return the
 * live maps, so a caller changing an importance map changes what getValueViolationRankScore
 * returns.
 */
package org.ralvovik.plugins.complianceframework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.deckfour.xes.model.XLog;
import org.ralvovik.plugins.DataConformance.framework.ExecutionStep;
import org.ralvovik.plugins.DataConformance.visualization.DataAwareStepTypes;

/**
 * Summary of a data-aware replay (and optionally a temporal replay) of a log: move statistics per
 * activity and per attribute value, the numeric intervals, and the problems found, arranged as a
 * statement tree. Everything is computed once, in the constructor.
 * <p>
 * A stats array has 2n + 4 entries for n combinations: [0] invisible moves, [1] synchronous moves,
 * [2..n+1] moves whose checked attributes were all correct, per combination, [n+2..2n+1] moves
 * whose wrong attributes form the combination, [2n+2] unwanted (log) moves, [2n+3] skipped moves.
 */
public class ComplianceDashboard implements Serializable {

	private static final long serialVersionUID = 8467513373532826306L;

	/**
	 * The replayed log; the k-th event of a trace belongs to the k-th move that is not a model
	 * move.
	 */
	public XLog abstractedLog;
	public String comboboxFilterValue = "All attributes";
	public float minCPIRThreshold = 0f;
	public float maxCPIRThreshold = 1f;
	/**
	 * Every node of the statement tree but the root, with its problem.
	 */
	public Map<DefaultMutableTreeNode, ProblemSentenceObject> nodeProblemMap = new HashMap<DefaultMutableTreeNode, ProblemSentenceObject>();

	private DashboardResultReplay replayResultWithData;
	/**
	 * May be null; then createMoves finds no temporal alignment and no move gets class 3.
	 */
	private DashboardResultReplay replayResultTemporal;
	/**
	 * Fixes the order of attributes inside every combination and breaks ties between combinations
	 * of equal size.
	 */
	private List<String> checkedAttributes;
	/**
	 * Maps each log activity name to the model activity it was first aligned with in a synchronous
	 * move.
	 */
	private Map<String, String> activityNames = new HashMap<String, String>();
	/**
	 * Holds the distinct aspect lists of the moves plus checkedAttributes itself. Each list is
	 * built by walking checkedAttributes, so List.equals finds duplicates. After sorting, the
	 * index of a list picks its slots in every stats array.
	 */
	private List<List<String>> combinations = new ArrayList<List<String>>();
	/**
	 * Ascending upper bounds per numeric attribute; a value's key is the index of the first bound
	 * not below it.
	 */
	private Map<String, float[]> intervals = new TreeMap<String, float[]>();
	/**
	 * Smallest value seen per numeric attribute, the lower end of interval 0.
	 */
	private Map<String, Float> minimumValues = new HashMap<String, Float>();

	/**
	 * Summed stats arrays per activity over every move, including invisible moves without process
	 * data.
	 */
	private Map<String, int[]> activityMovesMap = new TreeMap<String, int[]>();
	/**
	 * Per activity, how many cases have at least one move in each slot; the total map counts the
	 * cases with any move of the activity.
	 */
	private Map<String, int[]> activityCaseFreqMap = new TreeMap<String, int[]>();
	private Map<String, Integer> activityTotalCaseFreqMap = new TreeMap<String, Integer>();
	/**
	 * Same as the activity maps, keyed first by attribute and then by value key.
	 */
	private Map<String, Map<String, int[]>> attributeMovesMap = new TreeMap<String, Map<String, int[]>>();
	private Map<String, Map<String, int[]>> attributeCaseFreqMap = new TreeMap<String, Map<String, int[]>>();
	private Map<String, Map<String, Integer>> attributeTotalCaseFreqMap = new TreeMap<String, Map<String, Integer>>();
	/**
	 * Both start at 1 for every activity and attribute that has stats.
	 */
	private Map<String, Integer> activityImportanceMap = new TreeMap<String, Integer>();
	private Map<String, Integer> attributeImportanceMap = new TreeMap<String, Integer>();
	/**
	 * Number of violating moves per attribute and value key.
	 */
	private Map<String, Map<String, Integer>> violatingMovesMap = new HashMap<String, Map<String, Integer>>();
	private DefaultTreeModel statementTreeModel;

	/**
	 * One move of an alignment, as the statistics and the problems see it.
	 */
	private static class Move implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Name of the alignment's trace; the distinct names per tree node become its involved
		 * cases.
		 */
		String trace;
		/**
		 * Model activity: taken from the process step for model moves and mapped through
		 * activityNames otherwise.
		 */
		String activity;
		DataAwareStepTypes type;
		/** Value keys of the log step: interval ids for numeric attributes, the text otherwise. */
		Map<String, String> values = new TreeMap<String, String>();
		/** The checked attributes written, or the wrong ones among them; null when not checked. */
		List<String> aspects;
		boolean aspectsCorrect;
		/** Not an invisible move without process data. */
		boolean counted;
		/** "class:attribute" per violation, e.g. "2:amount" or "1:". */
		List<String> violations = new ArrayList<String>();
	}

	/**
	 * @param checkedAttributes
	 *            the attributes the replay compared; null takes every attribute written by a process
	 *            step
	 */
	public ComplianceDashboard(DashboardResultReplay replayResultWithData, DashboardResultReplay replayResultTemporal,
			XLog abstractedLog, List<String> checkedAttributes) {
		if (replayResultWithData == null) {
			throw new IllegalArgumentException("A compliance dashboard needs the replay result with data");
		}
		this.replayResultWithData = replayResultWithData;
		this.replayResultTemporal = replayResultTemporal;
		this.abstractedLog = abstractedLog;

		List<String> writtenAttributes = new ArrayList<String>();
		Map<String, TreeSet<Float>> numbers = new HashMap<String, TreeSet<Float>>();
		Set<String> nonNumeric = new HashSet<String>();
		// First pass over all steps. It must finish before createMoves, which needs activityNames
		// and the intervals.
		for (DashboardAlignment alignment : replayResultWithData.labelStepArray) {
			for (int i = 0; i < alignment.size(); i++) {
				ExecutionStep logStep = alignment.getLogTrace().get(i);
				ExecutionStep processStep = alignment.getProcessTrace().get(i);
				DataAwareStepTypes type = alignment.getStepTypes().get(i);
				// Only a synchronous move pairs a log name with a model name, and the first
				// pairing for a log name is kept.
				if ((type == DataAwareStepTypes.LMGOOD || type == DataAwareStepTypes.LMNOGOOD)
						&& !activityNames.containsKey(logStep.getActivity())) {
					activityNames.put(logStep.getActivity(), processStep.getActivity());
				}
				// writtenAttributes keeps the order in which attributes first appear in process
				// steps.
				for (String attribute : processStep.keySet()) {
					if (!writtenAttributes.contains(attribute)) {
						writtenAttributes.add(attribute);
					}
				}
				collectValues(logStep, numbers, nonNumeric);
				collectValues(processStep, numbers, nonNumeric);
			}
		}
		// A null argument takes every attribute that any process step wrote.
		this.checkedAttributes = checkedAttributes != null ? checkedAttributes : writtenAttributes;
		if (this.checkedAttributes.isEmpty()) {
			throw new IllegalArgumentException("No attribute was checked by the replay");
		}
		for (Map.Entry<String, TreeSet<Float>> entry : numbers.entrySet()) {
			// An attribute is numeric only if no log or process step ever held a non-null value
			// under it that is not a Number. A single text value makes all its values text keys.
			if (!nonNumeric.contains(entry.getKey())) {
				intervals.put(entry.getKey(), createBounds(entry.getValue()));
				minimumValues.put(entry.getKey(), entry.getValue().first());
			}
		}

		// Builds every Move before the stats, since createMoves collects the combinations and so
		// fixes the stats array length.
		List<List<Move>> traces = new ArrayList<List<Move>>();
		for (DashboardAlignment alignment : replayResultWithData.labelStepArray) {
			traces.add(createMoves(alignment));
		}
		// Makes sure the full combination always has slots, even when no move wrote every checked
		// attribute.
		if (!combinations.contains(this.checkedAttributes)) {
			combinations.add(this.checkedAttributes);
		}
		final List<String> order = this.checkedAttributes;
		// Sorts shorter combinations first, then by the positions of their attributes in
		// checkedAttributes. With checked [amount, risk] the order is [amount], [risk], [amount,
		// risk].
		Collections.sort(combinations, new Comparator<List<String>>() {
			public int compare(List<String> a, List<String> b) {
				if (a.size() != b.size()) {
					return a.size() - b.size();
				}
				for (int i = 0; i < a.size(); i++) {
					int difference = order.indexOf(a.get(i)) - order.indexOf(b.get(i));
					if (difference != 0) {
						return difference;
					}
				}
				return 0;
			}
		});
		// Runs only after sorting, because getStats places counts by the index of a combination.
		computeStatistics(traces);
		for (String activity : activityMovesMap.keySet()) {
			activityImportanceMap.put(activity, 1);
		}
		for (String attribute : attributeMovesMap.keySet()) {
			attributeImportanceMap.put(attribute, 1);
		}
		// Uses the same Move lists as the statistics, but the tree skips moves that are not
		// counted.
		statementTreeModel = new DefaultTreeModel(createStatementTree(traces));
	}

	/**
	 * Null values are ignored: they neither add a number nor make the attribute non-numeric.
	 */
	private void collectValues(ExecutionStep step, Map<String, TreeSet<Float>> numbers, Set<String> nonNumeric) {
		for (Map.Entry<String, Object> entry : step.entrySet()) {
			if (entry.getValue() instanceof Number) {
				if (!numbers.containsKey(entry.getKey())) {
					numbers.put(entry.getKey(), new TreeSet<Float>());
				}
				numbers.get(entry.getKey()).add(((Number) entry.getValue()).floatValue());
			} else if (entry.getValue() != null) {
				nonNumeric.add(entry.getKey());
			}
		}
	}

	/**
	 * Up to four distinct values are bounds themselves; otherwise the quartiles, the last being the
	 * maximum.
	 */
	private static float[] createBounds(TreeSet<Float> values) {
		// The TreeSet has already removed duplicates and sorted the values.
		List<Float> sorted = new ArrayList<Float>(values);
		List<Float> bounds = new ArrayList<Float>();
		if (sorted.size() <= 4) {
			bounds = sorted;
		} else {
			for (int q = 1; q <= 4; q++) {
				// Picks positions ceil(q·size/4) - 1. For the five values 100, 250, 400, 550 and
				// 700 these are positions 1 to 4, giving bounds 250, 400, 550 and 700, so 100
				// falls into interval 0.
				Float bound = sorted.get((int) Math.ceil(q * sorted.size() / 4.0) - 1);
				if (!bounds.contains(bound)) {
					bounds.add(bound);
				}
			}
		}
		float[] result = new float[bounds.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = bounds.get(i);
		}
		return result;
	}

	/**
	 * Turns one alignment into Moves step by step, recording each move's value keys, its aspects
	 * and its violation codes: 0 log move, 1 real model move, 2 wrong attribute, 3 temporal
	 * violation.
	 */
	private List<Move> createMoves(DashboardAlignment alignment) {
		DashboardAlignment temporal = null;
		if (replayResultTemporal != null) {
			for (DashboardAlignment candidate : replayResultTemporal.labelStepArray) {
				// The temporal alignment is matched by trace name, ignoring case; when none
				// matches, temporal stays null.
				if (candidate.getTraceName().equalsIgnoreCase(alignment.getTraceName())) {
					temporal = candidate;
					break;
				}
			}
		}
		List<Move> result = new ArrayList<Move>();
		for (int i = 0; i < alignment.size(); i++) {
			ExecutionStep logStep = alignment.getLogTrace().get(i);
			ExecutionStep processStep = alignment.getProcessTrace().get(i);
			Move move = new Move();
			move.trace = alignment.getTraceName();
			move.type = alignment.getStepTypes().get(i);
			boolean modelMove = move.type == DataAwareStepTypes.MREAL || move.type == DataAwareStepTypes.MINVI;
			move.activity = modelMove ? processStep.getActivity() : getActivityName(logStep.getActivity());
			// Invisible moves that write nothing are kept for the stats but left out of the
			// statement tree.
			move.counted = move.type != DataAwareStepTypes.MINVI || !processStep.isEmpty();
			// Only the log step's values become value keys, whatever the move type.
			for (Map.Entry<String, Object> entry : logStep.entrySet()) {
				if (entry.getValue() != null) {
					move.values.put(entry.getKey(), getValueKey(entry.getKey(), entry.getValue()));
				}
			}
			// Data counts as checked for synchronous moves and for invisible moves where both
			// sides carry data.
			boolean dataChecked = move.type == DataAwareStepTypes.LMGOOD || move.type == DataAwareStepTypes.LMNOGOOD
					|| (move.type == DataAwareStepTypes.MINVI && !logStep.isEmpty() && !processStep.isEmpty());
			List<String> written = new ArrayList<String>();
			List<String> wrong = new ArrayList<String>();
			// Walking checkedAttributes keeps written and wrong in its order, which
			// combinations.contains relies on.
			for (String attribute : checkedAttributes) {
				if (processStep.containsKey(attribute)) {
					written.add(attribute);
					if (!ExecutionStepsEqual(attribute, processStep, logStep)) {
						wrong.add(attribute);
					}
				}
			}
			// A move whose checked data is all correct records every written attribute; otherwise
			// it records only the wrong ones. For example, an LMNOGOOD move writing amount and
			// risk where only risk differs gets aspects [risk], aspectsCorrect false and violation
			// "2:risk".
			if (dataChecked && !written.isEmpty()) {
				move.aspectsCorrect = wrong.isEmpty();
				move.aspects = move.aspectsCorrect ? written : wrong;
				if (!combinations.contains(move.aspects)) {
					combinations.add(move.aspects);
				}
			}
			if (move.counted) {
				if (move.type == DataAwareStepTypes.L) {
					move.violations.add("0:");
				} else if (move.type == DataAwareStepTypes.MREAL) {
					move.violations.add("1:");
				}
				// A wrong attribute is a violation only for LMNOGOOD moves and for invisible moves
				// with log data.
				if (move.type == DataAwareStepTypes.LMNOGOOD
						|| (move.type == DataAwareStepTypes.MINVI && !logStep.isEmpty())) {
					for (String attribute : wrong) {
						move.violations.add("2:" + attribute);
					}
				}
				// The temporal step is taken at the same position i, so the two alignments of a
				// case must list their moves in the same order.
				if (temporal != null && i < temporal.size() && temporal.getStepTypes().get(i) == DataAwareStepTypes.LMNOGOOD) {
					move.violations.add("3:");
				}
			}
			result.add(move);
		}
		return result;
	}

	/**
	 * A numeric value maps to the index of the first bound at least as large. The last bound is
	 * the largest value ever collected, so every logged value gets an id. A text value is its own
	 * key.
	 */
	private String getValueKey(String attribute, Object value) {
		if (intervals.containsKey(attribute)) {
			float[] bounds = intervals.get(attribute);
			for (int i = 0; i < bounds.length; i++) {
				if (((Number) value).floatValue() <= bounds[i]) {
					return Integer.toString(i);
				}
			}
		}
		return value.toString();
	}

	/**
	 * Builds the stats array of one move. For example, with 3 combinations (length 10), a
	 * synchronous move whose wrong aspects are combinations[1] sets slot 1 and slot 3 + 2 + 1 = 6.
	 * A log move sets slot 8 and a real model move slot 9.
	 */
	private int[] getStats(Move move) {
		int n = combinations.size();
		int[] stats = new int[2 * n + 4];
		if (move.type == DataAwareStepTypes.MINVI) {
			stats[0]++;
		} else if (move.type == DataAwareStepTypes.LMGOOD || move.type == DataAwareStepTypes.LMNOGOOD) {
			stats[1]++;
		} else if (move.type == DataAwareStepTypes.L) {
			stats[2 * n + 2]++;
		} else if (move.type == DataAwareStepTypes.MREAL) {
			stats[2 * n + 3]++;
		}
		if (move.aspects != null) {
			stats[(move.aspectsCorrect ? 2 : n + 2) + combinations.indexOf(move.aspects)]++;
		}
		return stats;
	}

	/**
	 * Adds each move's stats to its activity and to every value key of its log step, both overall
	 * and for the current case. It then turns the per-case sums into case counts.
	 */
	private void computeStatistics(List<List<Move>> traces) {
		for (List<Move> trace : traces) {
			Map<String, int[]> traceActivityStats = new HashMap<String, int[]>();
			Map<String, Map<String, int[]>> traceAttributeStats = new HashMap<String, Map<String, int[]>>();
			for (Move move : trace) {
				int[] stats = getStats(move);
				add(activityMovesMap, move.activity, stats);
				add(traceActivityStats, move.activity, stats);
				for (Map.Entry<String, String> value : move.values.entrySet()) {
					add(inner(attributeMovesMap, value.getKey()), value.getValue(), stats);
					add(inner(traceAttributeStats, value.getKey()), value.getValue(), stats);
				}
			}
			countCase(traceActivityStats, activityCaseFreqMap, activityTotalCaseFreqMap);
			for (Map.Entry<String, Map<String, int[]>> attribute : traceAttributeStats.entrySet()) {
				if (!attributeTotalCaseFreqMap.containsKey(attribute.getKey())) {
					attributeTotalCaseFreqMap.put(attribute.getKey(), new TreeMap<String, Integer>());
				}
				countCase(attribute.getValue(), inner(attributeCaseFreqMap, attribute.getKey()),
						attributeTotalCaseFreqMap.get(attribute.getKey()));
			}
		}
	}

	/**
	 * Element-wise sum. The first stats for a key set the array length, which is 2n + 4 for every
	 * move.
	 */
	private void add(Map<String, int[]> map, String key, int[] stats) {
		if (!map.containsKey(key)) {
			map.put(key, new int[stats.length]);
		}
		for (int i = 0; i < stats.length; i++) {
			map.get(key)[i] += stats[i];
		}
	}

	/**
	 * Gets the sorted inner map for the key, creating it on first use.
	 */
	private static Map<String, int[]> inner(Map<String, Map<String, int[]>> map, String key) {
		if (!map.containsKey(key)) {
			map.put(key, new TreeMap<String, int[]>());
		}
		return map.get(key);
	}

	/**
	 * Adds the moves of one case: each entry counts the case once if the case has such a move.
	 */
	private void countCase(Map<String, int[]> traceStats, Map<String, int[]> caseFreqMap, Map<String, Integer> totalMap) {
		// Every slot becomes 0 or 1 before summing, so a case with three log moves of one activity
		// adds 1 to that slot. The total map adds 1 per case that has the key at all.
		for (Map.Entry<String, int[]> entry : traceStats.entrySet()) {
			int[] caseStats = new int[entry.getValue().length];
			for (int i = 0; i < caseStats.length; i++) {
				caseStats[i] = entry.getValue()[i] > 0 ? 1 : 0;
			}
			add(caseFreqMap, entry.getKey(), caseStats);
			Integer total = totalMap.get(entry.getKey());
			totalMap.put(entry.getKey(), total == null ? 1 : total + 1);
		}
	}

	/**
	 * Builds the problem tree. Under the root sit one header per activity with violations and one
	 * per attribute value key that occurs with a violation. Activity headers hold violation
	 * children, each further split by value key; value headers hold one child per activity
	 * violation. Only counted moves take part.
	 */
	private DefaultMutableTreeNode createStatementTree(List<List<Move>> traces) {
		List<Move> counted = new ArrayList<Move>();
		Map<String, List<Move>> activityMoves = new TreeMap<String, List<Move>>();
		// activity -> violation -> moves, and attribute -> value key -> moves
		Map<String, Map<String, List<Move>>> violations = new TreeMap<String, Map<String, List<Move>>>();
		Map<String, Map<String, List<Move>>> assignments = new TreeMap<String, Map<String, List<Move>>>();
		for (List<Move> trace : traces) {
			for (Move move : trace) {
				if (!move.counted) {
					continue;
				}
				counted.add(move);
				listFor(activityMoves, move.activity).add(move);
				for (String violation : move.violations) {
					listFor(innerList(violations, move.activity), violation).add(move);
				}
				for (Map.Entry<String, String> value : move.values.entrySet()) {
					listFor(innerList(assignments, value.getKey()), value.getValue()).add(move);
				}
			}
		}
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Deviations");
		List<DefaultMutableTreeNode> headers = new ArrayList<DefaultMutableTreeNode>();
		for (Map.Entry<String, Map<String, List<Move>>> activity : violations.entrySet()) {
			String act = activity.getKey();
			// Distinct moves with any violation of the activity; a move with two violations counts
			// once for the header.
			List<Move> violating = new ArrayList<Move>();
			List<DefaultMutableTreeNode> violationNodes = new ArrayList<DefaultMutableTreeNode>();
			for (Map.Entry<String, List<Move>> violation : activity.getValue().entrySet()) {
				List<Move> v = violation.getValue();
				// The code "2:amount" gives class 2 and violated attribute amount; "1:" gives
				// class 1 and null.
				int violationClass = Integer.parseInt(violation.getKey().substring(0, 1));
				String violated = violation.getKey().length() > 2 ? violation.getKey().substring(2) : null;
				for (Move move : v) {
					if (!violating.contains(move)) {
						violating.add(move);
					}
				}
				List<DefaultMutableTreeNode> assignmentNodes = new ArrayList<DefaultMutableTreeNode>();
				for (Map.Entry<String, Map<String, List<Move>>> attribute : assignments.entrySet()) {
					for (Map.Entry<String, List<Move>> value : attribute.getValue().entrySet()) {
						// Rates how relevant this value key is given the violation: the
						// intersection is both, A is the violation's moves and B all counted moves
						// with the value.
						List<Move> both = withValue(v, attribute.getKey(), value.getKey());
						if (!both.isEmpty()) {
							assignmentNodes.add(createNode(new ProblemSentenceObject(act, attribute.getKey(), value.getKey(),
									getCaption(attribute.getKey(), value.getKey()), violationClass, violated, true,
									getCPIR(both.size(), v.size(), value.getValue().size(), counted.size()), both.size()), both));
						}
					}
				}
				// Rates how relevant the violation is given the activity; B is the violation's own
				// moves, so the intersection and B are the same set.
				violationNodes.add(addChildren(createNode(new ProblemSentenceObject(act, null, null, null, violationClass,
						violated, true, getCPIR(v.size(), activityMoves.get(act).size(), v.size(), counted.size()), v.size()), v),
						assignmentNodes));
			}
			// Headers carry class -1, CPIR 1 and the count of distinct violating moves. The
			// boolean passed is true for nodes under activity headers and false for those under
			// value headers.
			headers.add(addChildren(createNode(new ProblemSentenceObject(act, null, null, null, -1, null, true, 1f,
					violating.size()), violating), violationNodes));
		}
		for (Map.Entry<String, Map<String, List<Move>>> attribute : assignments.entrySet()) {
			for (Map.Entry<String, List<Move>> value : attribute.getValue().entrySet()) {
				String caption = getCaption(attribute.getKey(), value.getKey());
				List<Move> violating = new ArrayList<Move>();
				List<DefaultMutableTreeNode> violationNodes = new ArrayList<DefaultMutableTreeNode>();
				for (Map.Entry<String, Map<String, List<Move>>> activity : violations.entrySet()) {
					for (Map.Entry<String, List<Move>> violation : activity.getValue().entrySet()) {
						List<Move> both = withValue(violation.getValue(), attribute.getKey(), value.getKey());
						for (Move move : both) {
							if (!violating.contains(move)) {
								violating.add(move);
							}
						}
						if (!both.isEmpty()) {
							// Rates how relevant the violation is given the value key: A is all
							// counted moves with the value and B all moves with that violation of
							// the activity.
							violationNodes.add(createNode(new ProblemSentenceObject(activity.getKey(), attribute.getKey(),
									value.getKey(), caption, Integer.parseInt(violation.getKey().substring(0, 1)),
									violation.getKey().length() > 2 ? violation.getKey().substring(2) : null, false,
									getCPIR(both.size(), value.getValue().size(), violation.getValue().size(), counted.size()),
									both.size()), both));
						}
					}
				}
				// Value keys with no violating move get neither a header nor an entry in
				// violatingMovesMap.
				if (!violating.isEmpty()) {
					inner(violatingMovesMap, attribute.getKey(), value.getKey(), violating.size());
					headers.add(addChildren(createNode(new ProblemSentenceObject(null, attribute.getKey(), value.getKey(),
							caption, -1, null, false, 1f, violating.size()), violating), violationNodes));
				}
			}
		}
		// Headers of both kinds are sorted together by frequency.
		return addChildren(root, headers);
	}

	private static List<Move> listFor(Map<String, List<Move>> map, String key) {
		if (!map.containsKey(key)) {
			map.put(key, new ArrayList<Move>());
		}
		return map.get(key);
	}

	private static Map<String, List<Move>> innerList(Map<String, Map<String, List<Move>>> map, String key) {
		if (!map.containsKey(key)) {
			map.put(key, new TreeMap<String, List<Move>>());
		}
		return map.get(key);
	}

	/**
	 * Overwrites any earlier count for the inner key.
	 */
	private static void inner(Map<String, Map<String, Integer>> map, String key, String innerKey, int value) {
		if (!map.containsKey(key)) {
			map.put(key, new HashMap<String, Integer>());
		}
		map.get(key).put(innerKey, value);
	}

	/**
	 * Compares value keys, so a numeric value matches by interval id, not by its number.
	 */
	private static List<Move> withValue(List<Move> moves, String attribute, String valueKey) {
		List<Move> result = new ArrayList<Move>();
		for (Move move : moves) {
			if (valueKey.equals(move.values.get(attribute))) {
				result.add(move);
			}
		}
		return result;
	}

	/**
	 * Gives the interval text for numeric attributes and null for text attributes.
	 */
	private String getCaption(String attribute, String valueKey) {
		return intervals.containsKey(attribute) ? getIntervalByIDOrValue(attribute, valueKey) : null;
	}

	/**
	 * Relevance of B given A, from -1 (B never occurs with A) over 0 (independent) to 1 (B always
	 * occurs with A).
	 */
	private static float getCPIR(int intersection, int sizeOfA, int sizeOfB, int total) {
		// Worked case: 100 counted moves, B with 20 (pB 0.2), and A with 10 of which 6 are in B
		// (pBA 0.6) gives (0.6 - 0.2) / 0.8 = 0.5. With only 1 of A in B, pBA 0.1 gives (0.1 -
		// 0.2) / 0.2 = -0.5. Every call in this class passes a nonempty A and a nonzero total.
		float pB = (float) sizeOfB / total;
		float pBA = (float) intersection / sizeOfA;
		if (pBA >= pB && pB < 1) {
			return (pBA - pB) / (1 - pB);
		} else if (pBA < pB) {
			return (pBA - pB) / pB;
		}
		// Reached only when pB is 1 and pBA is at least pB, where B covers every move.
		return 0f;
	}

	private DefaultMutableTreeNode createNode(ProblemSentenceObject problem, List<Move> moves) {
		// Keeps each case once, in the order its first move appears.
		Set<String> cases = new LinkedHashSet<String>();
		for (Move move : moves) {
			cases.add(move.trace);
		}
		problem.setInvolvedCases(new ArrayList<String>(cases));
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(problem);
		// Registering here lets addChildren look up frequencies, so every child it sorts must come
		// from createNode.
		nodeProblemMap.put(node, problem);
		return node;
	}

	/**
	 * Adds the children, the most frequent problem first.
	 */
	private DefaultMutableTreeNode addChildren(DefaultMutableTreeNode parent, List<DefaultMutableTreeNode> children) {
		Collections.sort(children, new Comparator<DefaultMutableTreeNode>() {
			public int compare(DefaultMutableTreeNode a, DefaultMutableTreeNode b) {
				// Descending by frequency; ties keep their insertion order because the sort is
				// stable.
				return nodeProblemMap.get(b).getFrequency() - nodeProblemMap.get(a).getFrequency();
			}
		});
		for (DefaultMutableTreeNode child : children) {
			parent.add(child);
		}
		return parent;
	}

	public DashboardResultReplay getReplayResultWithData() {
		return replayResultWithData;
	}

	public DashboardResultReplay getReplayResultTemporal() {
		return replayResultTemporal;
	}

	/**
	 * The model activity a log activity was aligned with; an activity never aligned stays as it is.
	 */
	public String getActivityName(String logStepActivity) {
		// A null log activity maps to the empty string without a lookup.
		if (logStepActivity == null) {
			return "";
		}
		String name = activityNames.get(logStepActivity);
		return name != null ? name : logStepActivity;
	}

	/**
	 * Whether both steps hold the same value of the attribute: numbers by value, anything else by
	 * text. Absent on both sides counts as equal.
	 */
	public static boolean ExecutionStepsEqual(String attribute, ExecutionStep processStep, ExecutionStep logStep) {
		Object processValue = processStep != null ? processStep.get(attribute) : null;
		Object logValue = logStep != null ? logStep.get(attribute) : null;
		// Both values absent compare equal; only one absent does not.
		if (processValue == null || logValue == null) {
			return processValue == logValue;
		}
		if (processValue instanceof Number && logValue instanceof Number) {
			// Numbers compare by double value, so Integer 5 equals Double 5.0. Mixed types such as
			// "5" and 5 compare by text and are equal too.
			return ((Number) processValue).doubleValue() == ((Number) logValue).doubleValue();
		}
		return processValue.toString().equals(logValue.toString());
	}

	/**
	 * The text of an interval given by its id, e.g. "(100.0, 500.0]"; anything else is returned as
	 * it is.
	 */
	public String getIntervalByIDOrValue(String attribute, String idOrValue) {
		float[] bounds = intervals.get(attribute);
		// Only interval ids of numeric attributes are translated; non-digit strings, ids at or
		// past the number of bounds, and text attributes come back unchanged.
		if (bounds != null && idOrValue != null && idOrValue.matches("[0-9]+")) {
			int id = Integer.parseInt(idOrValue);
			if (id == 0) {
				// Interval 0 is closed at the smallest value. With bounds 250, 400, 550, 700 and
				// minimum 100, id 0 is "[100.0, 250.0]" and id 1 is "(250.0, 400.0]".
				return "[" + minimumValues.get(attribute) + ", " + bounds[0] + "]";
			} else if (id < bounds.length) {
				return "(" + bounds[id - 1] + ", " + bounds[id] + "]";
			}
		}
		return idOrValue;
	}

	/**
	 * Importance of the attribute times the number of violating moves with this value.
	 */
	public float getValueViolationRankScore(String attribute, String value) {
		// value must be a value key as the tree uses it, which for numeric attributes is the
		// interval id.
		if (attribute == null || value == null || !violatingMovesMap.containsKey(attribute)
				|| !violatingMovesMap.get(attribute).containsKey(value)) {
			return 0f;
		}
		// Reads the live importance map, so a changed importance changes the score at once.
		return attributeImportanceMap.get(attribute) * violatingMovesMap.get(attribute).get(value);
	}

	/**
	 * The live sorted list, whose order matches the combination slots of every stats array.
	 */
	public List<List<String>> getCombinations() {
		return combinations;
	}

	public Map<String, float[]> getIntervals() {
		return intervals;
	}

	public Map<String, int[]> getActivityMovesMap() {
		return activityMovesMap;
	}

	public Map<String, int[]> getActivityCaseFreqMap() {
		return activityCaseFreqMap;
	}

	public Map<String, Integer> getActivityTotalCaseFreqMap() {
		return activityTotalCaseFreqMap;
	}

	public Map<String, Map<String, int[]>> getAttributeMovesMap() {
		return attributeMovesMap;
	}

	public Map<String, Map<String, int[]>> getAttributeCaseFreqMap() {
		return attributeCaseFreqMap;
	}

	public Map<String, Map<String, Integer>> getAttributeTotalCaseFreqMap() {
		return attributeTotalCaseFreqMap;
	}

	/**
	 * A new list of the attribute names, in sorted order.
	 */
	public List<String> getAttributeIndex() {
		return new ArrayList<String>(attributeMovesMap.keySet());
	}

	public Map<String, Integer> getActivityImportanceMap() {
		return activityImportanceMap;
	}

	public Map<String, Integer> getAttributeImportanceMap() {
		return attributeImportanceMap;
	}

	public DefaultTreeModel getStatementTreeModel() {
		return statementTreeModel;
	}
}
