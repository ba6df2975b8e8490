/*
 * Stores the sample logs of QueryPlugin.procreate in the repository, then tests LogsQuery
 * fragments of the customer_orders process and the query screen of QueryVisualization. fragment()
 * runs one query against that process and renders the edges it returns as sorted "source>target"
 * activity names. A query names an anchor activity in quotes, then items after a colon, where '-'
 * excludes an activity, '+' requires an activity and a bracketed A: item names an attribute key
 * and value. The number after the last colon is the zone size.
 */
package org.ralvovik.plugins.transitionsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.models.jgraph.visualization.ProMJGraphPanel;
import org.ralvovik.plugins.recommender.EventLogsRepository2;
import org.ralvovik.plugins.recommender.QueryPlugin;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import tsp.eventlog.model.LogBasedGraphEdge;
import tsp.eventlog.model.LogsQuery;
import tsp.eventlog.service.ProcessServices;

public class QueryJPanelTest {

	private static DefaultPluginContext context;
	private static EventLogsRepository2 repository;
	private static ProcessServices services;
	private static MaxentTagger tagger;
	private static int orders;

	@BeforeClass
	public static void storeSampleLogs() throws Exception {
		context = new DefaultPluginContext();
		repository = QueryPlugin.procreate(context);
		services = repository.getProcessServices();
		Screens.store(services, repository.getXesEventLogs());
		services.initProcessBuffer();
		services.initActivityBuffer();
		// The buffers must be loaded before names can be turned into ids and back.
		orders = services.getProcessIdFromProcessBuffer("customer_orders");
		// The tagger model is read from a path relative to the working directory.
		tagger = new MaxentTagger("models//english-left3words-distsim.tagger");
	}

	private static Set<String> fragment(String query, String technique) throws Exception {
		Set<String> edges = new TreeSet<String>();
		// 0.5 is the threshold passed with the query, and the technique decides whether attribute
		// items are taken into account.
		for (LogBasedGraphEdge e : services.getLogBasedGraphEdge(orders, new LogsQuery(query), tagger, 0.5, technique)) {
			edges.add(services.getActivityNameFromActivityBuffer(e.getSourceActivityId()) + ">"
					+ services.getActivityNameFromActivityBuffer(e.getTargetActivityId()));
		}
		return edges;
	}

	@Test
	public void executeShowsTheFragmentOfTheSampleQuery() throws Exception {
		// The screen works on the same repository that the setup filled.
		JComponent panel = new QueryVisualization().visualize(context, repository);
		// the control block, the first row, fits a 1280 pixel wide screen
		assertTrue(panel.getComponent(0).getPreferredSize().width <= 1280);
		// Buttons are found by their text, so renaming Execute breaks this lookup.
		for (JButton button : Screens.find(panel, JButton.class)) {
			if (button.getText().equals("Execute")) {
				button.doClick();
			}
		}
		List<String> graphs = new ArrayList<String>();
		// One of the graph panels must show the five activities of the sample query's fragment;
		// contains() leaves their order among the panels open.
		for (ProMJGraphPanel graph : Screens.find(panel, ProMJGraphPanel.class)) {
			graphs.add(Screens.nodes(graph).toString());
		}
		assertTrue(graphs.toString(), graphs.contains(
				"[calculate capacity, check credit, check system, receive order, reject]"));

		// a query without a fragment keeps the pane of the query graph
		Screens.find(panel, JTextArea.class).get(0).setText("'fly kite': : 3");
		// The query "'fly kite': : 3" names no stored activity.
		for (JButton button : Screens.find(panel, JButton.class)) {
			if (button.getText().equals("Execute")) {
				button.doClick();
			}
		}
		// The screen still has its two graph panels after the empty result.
		assertEquals(2, Screens.find(panel, ProMJGraphPanel.class).size());
	}

	@Test
	public void fragmentIsTheAnchorsZoneLessExcludedActivities() throws Exception {
		// The capital C still finds calculate capacity; with zone size 1 the fragment holds every
		// edge among the anchor and its direct neighbours, so check credit and check system add
		// their edges to each other.
		assertEquals("[calculate capacity>check credit, calculate capacity>check system, check credit>check system, "
				+ "check system>check credit, receive order>calculate capacity]",
				fragment("'Calculate capacity': : 1", "labels-matching").toString());
		// Excluding check credit and check system leaves only the edge from receive order.
		assertEquals("[receive order>calculate capacity]",
				fragment("'calculate capacity': -'check credit' -'check system' : 1", "labels-matching").toString());
		// An anchor that matches no activity gives an empty fragment.
		assertEquals("[]", fragment("'fly kite': : 3", "labels-matching").toString());
		// Requiring accept empties the fragment, so accept is not within zone 1 of the anchor.
		assertEquals("[]", fragment("'calculate capacity': +'accept': 1", "labels-matching").toString());
	}

	@Test
	public void attributeItemsCountOnlyUnderPropertiesMatching() throws Exception {
		// Key and value are written in typographic single quotes, U+2018 and U+2019, as the query
		// syntax expects for attribute items.
		String query = "'calculate capacity': +[A:\u2018creditApproved\u2019=\u2018maybe\u2019]: 1";
		// labels-matching ignores the attribute item and keeps all five edges; under
		// properties-matching the value maybe empties the fragment while false keeps all five.
		assertEquals(5, fragment(query, "labels-matching").size());
		assertEquals(0, fragment(query, "properties-matching").size());
		assertEquals(5, fragment(query.replace("maybe", "false"), "properties-matching").size());
	}

	@Test
	public void querySyntaxErrorNamesItsPosition() {
		try {
			// The ':' before the zone size is missing: counting from 0, position 10 is the '2'
			// where the parser expects it.
			new LogsQuery("'a': +'b' 2");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Query syntax error at position 10: expected ':'", e.getMessage());
		}
	}
}
