/*
 * Stores four small logs in the recommender's repository and checks the rules of label-based and
 * properties-based recommendations. Setup empties the repository, imports every log, computes both
 * kinds of similarity for each process and then loads the process and activity buffers for
 * name-to-id lookups. Each test renders a sorted result as "process activity z=zone similarity;"
 * entries and compares it as one string.
 */
package org.ralvovik.plugins.recommender;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.deckfour.xes.model.XLog;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralvovik.plugins.transitionsystem.Logs;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import tsp.eventlog.model.LogProcess;
import tsp.eventlog.model.Similarity;
import tsp.eventlog.service.ProcessServices;
import tsp.eventlog.service.Utils;

/**
 * The repository rules the recommender screen rests on, on three small processes whose label
 * similarities are 1 (same label) or 0 (no word in common) whatever the tagger says.
 */
public class SimilarityRulesTest {

	private static ProcessServices services;
	private static int p1;
	private static int p2;

	@BeforeClass
	public static void storeProcesses() throws Exception {
		// TruncateAll empties the repository so ids and process lists start from a known state.
		services = new EventLogsRepository(new Properties()).getProcessServices();
		services.TruncateAll();
		List<XLog> logs = new ArrayList<XLog>();
		logs.add(Logs.log("p1", "receive order, check stock|level=low, ship goods"));
		logs.add(Logs.log("p2", "receive order, check stock|level=high, archive file"));
		logs.add(Logs.log("p3", "receive order, check stock|level=low, ship goods"));
		logs.add(Logs.log("single", "lonely"));
		// Every log is imported before any similarity is computed, so each process is compared
		// with all the others; the second import in the next loop returns the stored id, as the
		// first test expects of a repeated name.
		for (XLog log : logs) {
			services.createProcessFromLog(log);
		}
		MaxentTagger tagger = new MaxentTagger("models//english-left3words-distsim.tagger");
		for (XLog log : logs) {
			int id = services.createProcessFromLog(log);
			// Results are stored under the technique name, which the tests pass to pick them
			// again; 0.5 is the threshold given to the calculation.
			services.calculateAndStoreSimilarity(tagger, id, 0.5, "labels-matching");
			services.calculateAndStorePropertiesSimilarity(id, 0.5, 0.5, "properties-matching");
		}
		// The buffers are loaded only after all imports, so name lookups see every process and
		// activity.
		services.initProcessBuffer();
		services.initActivityBuffer();
		p1 = services.getProcessIdFromProcessBuffer("p1");
		p2 = services.getProcessIdFromProcessBuffer("p2");
	}

	private static String text(List<Similarity> list) {
		// Sorts the caller's list in place by the natural order of Similarity.
		Collections.sort(list);
		StringBuilder text = new StringBuilder();
		for (Similarity s : list) {
			text.append(s.getProcess2().getName()).append(' ').append(s.getActivity2().getName()).append(" z=")
					.append(s.getZone()).append(' ').append(Utils.format3DecimalPlaces(s.getSimilarity())).append(';');
		}
		return text.toString();
	}

	private static int activity(String name) {
		return services.getActivityIdFromActivityBuffer(name);
	}

	@Test
	public void importKeepsOneIdPerProcessAndListsOnlyProcessesWithEdges() throws Exception {
		// A log named p2 imported again returns p2's id instead of a new one.
		assertEquals(p2, services.createProcessFromLog(Logs.log("p2", "other, trace")));
		List<String> names = new ArrayList<String>();
		for (LogProcess process : services.getAllProcessList()) {
			names.add(process.getName());
		}
		// "single" has one event and so no edge, which keeps it off the list.
		assertEquals("[p1, p2, p3]", names.toString());
		// p2's trace receive order, check stock, archive file gives two edges.
		assertEquals(2, services.getLogBasedGraphEdge(p2).size());
	}

	@Test
	public void neighbourhoodMatchingTakesTheBestZoneAndKZoneWeightsByOneOverZ() throws Exception {
		// The score compares the activities' neighbourhoods, not their labels: p1's receive order
		// and p2's archive file both have check stock as their only neighbour in zone 1, so they
		// score 1.000.
		String best = text(services.getRecommendedSimilarity(p1, activity("receive order"), "labels-matching"));
		assertEquals("p2 archive file z=1 1.000;p2 receive order z=1 1.000;p3 receive order z=1 1.000;"
				+ "p3 ship goods z=1 1.000;", best);
		// With k = 2 and weights 1/z, a match of 1 in zone 1 and 0 in zone 2 gives (1 + 0.5 * 0) /
		// (1 + 0.5) = 0.667, while p3's receive order matches in both zones and keeps 1.000.
		String weighted = text(services.getRecommendedSimilarityZoneWeight(p1, activity("receive order"), 2,
				"labels-matching"));
		assertEquals("p3 receive order z=2 1.000;p2 archive file z=2 0.667;p2 receive order z=2 0.667;"
				+ "p3 ship goods z=2 0.667;", weighted);
	}

	@Test
	public void zoneSimilarityAveragesBestMatchesOfBothZones() throws Exception {
		// p1's check stock has neighbours receive order and ship goods, p2's has receive order and
		// archive file; on each side the best matches are 1 and 0, which average 0.5, and so does
		// their mean.
		String middle = text(services.getRecommendedSimilarity(p1, activity("check stock"), "labels-matching"));
		assertEquals("p3 check stock z=1 1.000;p2 check stock z=1 0.500;", middle);
		int single = services.getProcessIdFromProcessBuffer("single");
		// The lone activity of "single" has no neighbours and gets no recommendation.
		assertEquals("", text(services.getRecommendedSimilarity(single, activity("lonely"), "labels-matching")));
	}

	@Test
	public void propertiesMatchingComparesAttributeKeysAndValues() throws Exception {
		// p2's check stock carries level=high where p1's carries level=low, so p2's matches score
		// 0.500, while p3 repeats p1 exactly and scores 1.000.
		String props = text(services.getRecommendedSimilarity(p1, activity("receive order"), "properties-matching"));
		assertEquals("p3 receive order z=1 1.000;p3 ship goods z=1 1.000;p2 archive file z=1 0.500;"
				+ "p2 receive order z=1 0.500;", props);
	}
}
