/*
 * Checks the statistics a ComplianceDashboard derives from the Loans example. It covers move
 * counts per activity, quartile intervals for numeric attributes, problem frequency and relevance,
 * value comparison between steps, and constructor checks. problem() finds a problem by walking the
 * statement tree in preorder and looking up each node in nodeProblemMap.
 */
package org.ralvovik.plugins.complianceframework.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;
import org.ralvovik.plugins.DataConformance.framework.ExecutionStep;
import org.ralvovik.plugins.complianceframework.example.Loans;

public class ComplianceDashboardTest {

	private final ComplianceDashboard dashboard = new Loans().dashboard();

	/**
	 * Throws AssertionError instead of returning null, so a missing problem fails the calling test
	 * at once.
	 */
	static ProblemSentenceObject problem(ComplianceDashboard dashboard, String text) {
		Enumeration<?> nodes = ((DefaultMutableTreeNode) dashboard.getStatementTreeModel().getRoot()).preorderEnumeration();
		while (nodes.hasMoreElements()) {
			ProblemSentenceObject problem = dashboard.nodeProblemMap.get(nodes.nextElement());
			if (problem != null && problem.toStringNoSeverity().equals(text)) {
				return problem;
			}
		}
		throw new AssertionError("no problem " + text);
	}

	@Test
	public void statisticsFollowTheCaptionLayout() {
		// Single attributes come first in their given order, then both together.
		assertEquals(Arrays.asList(Arrays.asList("amount"), Arrays.asList("risk"), Arrays.asList("amount", "risk")),
				dashboard.getCombinations());
		// invisible, synchronous, correct amount / risk / both, incorrect amount / risk / both, unwanted, skipped
		assertArrayEquals(new int[] { 0, 16, 13, 0, 0, 3, 0, 0, 0, 0 }, dashboard.getActivityMovesMap().get("Register"));
		// Check: 13 synchronous moves, all with correct risk, and 3 skipped.
		assertArrayEquals(new int[] { 0, 13, 0, 13, 0, 0, 0, 0, 0, 3 }, dashboard.getActivityMovesMap().get("Check"));
		// Approve: 16 synchronous moves, 12 correct in both attributes and 4 with incorrect risk.
		assertArrayEquals(new int[] { 0, 16, 0, 0, 12, 0, 4, 0, 0, 0 }, dashboard.getActivityMovesMap().get("Approve"));
		// Split has only invisible moves, one per case.
		assertArrayEquals(new int[] { 16, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, dashboard.getActivityMovesMap().get("Split"));
		// Index 8 counts unwanted moves; Call customer has 3.
		assertEquals(3, dashboard.getActivityMovesMap().get("Call customer")[8]);
		assertEquals(16, (int) dashboard.getActivityTotalCaseFreqMap().get("Approve"));
		assertEquals(4, dashboard.getActivityCaseFreqMap().get("Approve")[6]);
		assertEquals(8, (int) dashboard.getAttributeTotalCaseFreqMap().get("channel").get("web"));
	}

	@Test
	public void numericAttributesGetQuartileIntervals() {
		// 19 distinct amounts (16 logged, 3 registered wrongly): positions 4, 9, 14 and 18
		assertArrayEquals(new float[] { 700, 1300, 1900, 2350 }, dashboard.getIntervals().get("amount"), 0f);
		assertFalse(dashboard.getIntervals().containsKey("channel"));
		// Interval IDs turn into text: the first interval is closed at both ends from the smallest
		// amount, 100, and later ones are open on the left.
		assertEquals("[100.0, 700.0]", dashboard.getIntervalByIDOrValue("amount", "0"));
		assertEquals("(700.0, 1300.0]", dashboard.getIntervalByIDOrValue("amount", "1"));
		// A nominal value is returned unchanged.
		assertEquals("web", dashboard.getIntervalByIDOrValue("channel", "web"));
		assertEquals(Arrays.asList("0", "1", "2", "3"),
				Arrays.asList(dashboard.getAttributeMovesMap().get("amount").keySet().toArray()));
	}

	@Test
	public void problemsCarryFrequencyRelevanceAndCases() {
		ProblemSentenceObject wrongRisk = problem(dashboard, "Activity Approve is performed with incorrect risk");
		assertEquals(4, wrongRisk.getFrequency());
		// 4 of the 16 Approve moves against 4 of all 67 moves but invisible ones without data
		float pB = 4f / 67;
		// With pA = 4/16 = 0.25 and pB = 4/67 ≈ 0.0597, (pA - pB) / (1 - pB) ≈ 0.1903 / 0.9403 ≈
		// 0.202.
		assertEquals((0.25f - pB) / (1 - pB), wrongRisk.getRelevanceScore(), 1e-5);
		assertEquals(Arrays.asList("Case 9", "Case 11", "Case 13", "Case 15"), wrongRisk.getInvolvedCases());
		// A relevance of 1 means pA is 1 in the formula, since (1 - pB) / (1 - pB) = 1.
		assertEquals(1f, problem(dashboard, "Activity Approve is performed with incorrect risk, when channel = web")
				.getRelevanceScore(), 1e-5);
		assertEquals(12, problem(dashboard, "When channel = web").getFrequency());
		assertEquals(6, problem(dashboard, "Activity Pay does not meet timing requirements").getFrequency());
		assertEquals(3, problem(dashboard, "Activity Check is skipped").getFrequency());
		// The rank score scales with attribute importance: 12 with the default, 24 once channel's
		// importance is set to 2.
		assertEquals(12f, dashboard.getValueViolationRankScore("channel", "web"), 0f);
		dashboard.getAttributeImportanceMap().put("channel", 2);
		assertEquals(24f, dashboard.getValueViolationRankScore("channel", "web"), 0f);
	}

	@Test
	public void valuesAreComparedByNumberOrText() {
		ExecutionStep process = new ExecutionStep("A");
		ExecutionStep log = new ExecutionStep("A");
		process.put("n", 6);
		log.put("n", 6.0f);
		process.put("s", "x");
		// An int 6 and a float 6.0 compare equal as numbers; a value on one side only does not
		// match; an attribute absent from the process step matches even a null log step.
		assertTrue(dashboard.ExecutionStepsEqual("n", process, log));
		assertFalse(dashboard.ExecutionStepsEqual("s", process, log));
		assertTrue(dashboard.ExecutionStepsEqual("absent", process, null));
		// steps with equal content stay distinct
		assertFalse(new ExecutionStep().equals(new ExecutionStep()));
	}

	@Test(expected = IllegalArgumentException.class)
	public void aDashboardNeedsTheDataReplay() {
		// Null replays are refused with IllegalArgumentException.
		new ComplianceDashboard(null, null, null, null);
	}
}
