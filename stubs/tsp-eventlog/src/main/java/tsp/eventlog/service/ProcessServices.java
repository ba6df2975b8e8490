// Stands in for the tsp.eventlog process-repository library (not served by any registry).
package tsp.eventlog.service;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import tsp.eventlog.model.Activity;
import tsp.eventlog.model.LogBasedGraphEdge;
import tsp.eventlog.model.LogProcess;
import tsp.eventlog.model.LogsQuery;
import tsp.eventlog.model.Similarity;

/**
 * The process repository of one PostgreSQL data source. Each imported log is a process with its
 * activities, its directly-follows edges (with counts) and the attributes of its activities'
 * events. Activities are shared by name across processes.
 * <p>
 * Similarities between an activity a of process p and an activity b of another process are
 * computed per zone: Z_z(a) holds the activities at undirected distance exactly z (1..5) from a
 * in the process's graph, and
 * S_z = (sum over x in Z_z(a) of max over y in Z_z(b) of E(x,y) + the same from b's side)
 * / (|Z_z(a)| + |Z_z(b)|), or 0 when a zone is empty. E is one of
 * <ul>
 * <li>labels-matching: 1 for labels equal up to case and surrounding space, otherwise
 * beta * J(verbs) + (1 - beta) * J(other words) of the tagged labels (J is the Jaccard index,
 * determiners, prepositions, conjunctions and punctuation are left out, and a part empty on both
 * sides is dropped);</li>
 * <li>properties-matching: (beta1 * J(attribute keys) + beta2 * J(key=value pairs)) / (beta1 +
 * beta2), or 0 when neither activity has attributes.</li>
 * </ul>
 * The neighbourhood recommendation gives each activity its best zone; the k-zone weight is the
 * mean of S_1..S_k weighted by 1/z.
 */
public class ProcessServices {

	private static final int MAX_ZONE = 5;
	/** Least label similarity at which a query label matches an activity. */
	private static final double MATCH = 0.75;
	private static final String PROPERTIES_MATCHING = "properties-matching";

	private static final String[] SCHEMA = {
			"CREATE TABLE IF NOT EXISTS process (id SERIAL PRIMARY KEY, name TEXT NOT NULL UNIQUE)",
			"CREATE TABLE IF NOT EXISTS activity (id SERIAL PRIMARY KEY, name TEXT NOT NULL UNIQUE)",
			"CREATE TABLE IF NOT EXISTS process_activity (process_id INT NOT NULL, activity_id INT NOT NULL, "
					+ "PRIMARY KEY (process_id, activity_id))",
			"CREATE TABLE IF NOT EXISTS edge (process_id INT NOT NULL, source_activity_id INT NOT NULL, "
					+ "target_activity_id INT NOT NULL, weight INT NOT NULL, "
					+ "PRIMARY KEY (process_id, source_activity_id, target_activity_id))",
			"CREATE TABLE IF NOT EXISTS activity_property (process_id INT NOT NULL, activity_id INT NOT NULL, "
					+ "key TEXT NOT NULL, value TEXT NOT NULL, PRIMARY KEY (process_id, activity_id, key, value))",
			"CREATE TABLE IF NOT EXISTS similarity (process1_id INT NOT NULL, activity1_id INT NOT NULL, "
					+ "process2_id INT NOT NULL, activity2_id INT NOT NULL, zone INT NOT NULL, technique TEXT NOT NULL, "
					+ "similarity DOUBLE PRECISION NOT NULL)" };

	/** E(x, y) between activity x of process p1 and activity y of process p2. */
	private interface Measure {
		double of(int p1, int x, int p2, int y);
	}

	private final String url;
	private final String user;
	private final String password;
	private Connection connection;

	private final Map<Integer, String> processNames = new HashMap<Integer, String>();
	private final Map<String, Integer> processIds = new HashMap<String, Integer>();
	private final Map<Integer, String> activityNames = new HashMap<Integer, String>();
	private final Map<String, Integer> activityIds = new HashMap<String, Integer>();

	/** Connects on first use. */
	public ProcessServices(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	private Connection connection() throws SQLException {
		if (connection == null || connection.isClosed()) {
			connection = DriverManager.getConnection(url, user, password);
			try (Statement statement = connection.createStatement()) {
				for (String table : SCHEMA) {
					statement.execute(table);
				}
			}
		}
		return connection;
	}

	/** Empties every table and restarts the ids. */
	public synchronized void TruncateAll() throws SQLException {
		try (Statement statement = connection().createStatement()) {
			statement.execute("TRUNCATE process, activity, process_activity, edge, activity_property, similarity "
					+ "RESTART IDENTITY");
		}
	}

	/**
	 * Stores the log as a process named by its concept:name and returns its id; a process of that
	 * name that is stored already is returned as it is.
	 */
	public synchronized int createProcessFromLog(XLog log) throws SQLException {
		String name = XConceptExtension.instance().extractName(log);
		if (name == null) {
			throw new IllegalArgumentException("The log has no name");
		}
		Connection c = connection();
		try (PreparedStatement find = c.prepareStatement("SELECT id FROM process WHERE name = ?")) {
			find.setString(1, name);
			try (ResultSet rs = find.executeQuery()) {
				if (rs.next()) {
					return rs.getInt(1);
				}
			}
		}
		c.setAutoCommit(false);
		try {
			int processId = queryId("INSERT INTO process (name) VALUES (?) RETURNING id", name);
			Map<String, Integer> ids = new HashMap<String, Integer>();
			Map<List<Integer>, Integer> edges = new LinkedHashMap<List<Integer>, Integer>();
			Set<List<Object>> properties = new LinkedHashSet<List<Object>>();
			for (XTrace trace : log) {
				Integer previous = null;
				for (XEvent event : trace) {
					String activity = XConceptExtension.instance().extractName(event);
					activity = activity == null ? "" : activity;
					Integer activityId = ids.get(activity);
					if (activityId == null) {
						activityId = activityId(activity);
						ids.put(activity, activityId);
					}
					for (XAttribute attribute : event.getAttributes().values()) {
						String key = attribute.getKey();
						if (!key.equals(XConceptExtension.KEY_NAME) && !key.startsWith("time:")) {
							properties.add(Arrays.<Object>asList(activityId, key, attribute.toString()));
						}
					}
					if (previous != null) {
						edges.merge(Arrays.asList(previous, activityId), 1, Integer::sum);
					}
					previous = activityId;
				}
			}
			try (PreparedStatement insert = c.prepareStatement(
					"INSERT INTO process_activity (process_id, activity_id) VALUES (?, ?)")) {
				for (int activityId : ids.values()) {
					insert.setInt(1, processId);
					insert.setInt(2, activityId);
					insert.addBatch();
				}
				insert.executeBatch();
			}
			try (PreparedStatement insert = c.prepareStatement(
					"INSERT INTO edge (process_id, source_activity_id, target_activity_id, weight) VALUES (?, ?, ?, ?)")) {
				for (Map.Entry<List<Integer>, Integer> edge : edges.entrySet()) {
					insert.setInt(1, processId);
					insert.setInt(2, edge.getKey().get(0));
					insert.setInt(3, edge.getKey().get(1));
					insert.setInt(4, edge.getValue());
					insert.addBatch();
				}
				insert.executeBatch();
			}
			try (PreparedStatement insert = c.prepareStatement(
					"INSERT INTO activity_property (process_id, activity_id, key, value) VALUES (?, ?, ?, ?)")) {
				for (List<Object> property : properties) {
					insert.setInt(1, processId);
					insert.setInt(2, (Integer) property.get(0));
					insert.setString(3, (String) property.get(1));
					insert.setString(4, (String) property.get(2));
					insert.addBatch();
				}
				insert.executeBatch();
			}
			c.commit();
			return processId;
		} catch (SQLException | RuntimeException e) {
			c.rollback();
			throw e;
		} finally {
			c.setAutoCommit(true);
		}
	}

	private int activityId(String name) throws SQLException {
		try (PreparedStatement insert = connection().prepareStatement(
				"INSERT INTO activity (name) VALUES (?) ON CONFLICT (name) DO NOTHING")) {
			insert.setString(1, name);
			insert.executeUpdate();
		}
		return queryId("SELECT id FROM activity WHERE name = ?", name);
	}

	private int queryId(String sql, String name) throws SQLException {
		try (PreparedStatement statement = connection().prepareStatement(sql)) {
			statement.setString(1, name);
			try (ResultSet rs = statement.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	/** Reads the process ids and names into the buffer. */
	public synchronized void initProcessBuffer() throws SQLException {
		processNames.clear();
		processIds.clear();
		for (Map.Entry<Integer, String> process : names("SELECT id, name FROM process").entrySet()) {
			processNames.put(process.getKey(), process.getValue());
			processIds.put(process.getValue(), process.getKey());
		}
	}

	/** Reads the activity ids and names into the buffer. */
	public synchronized void initActivityBuffer() throws SQLException {
		activityNames.clear();
		activityIds.clear();
		for (Map.Entry<Integer, String> activity : names("SELECT id, name FROM activity").entrySet()) {
			activityNames.put(activity.getKey(), activity.getValue());
			activityIds.put(activity.getValue(), activity.getKey());
		}
	}

	private Map<Integer, String> names(String sql) throws SQLException {
		Map<Integer, String> names = new TreeMap<Integer, String>();
		try (Statement statement = connection().createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			while (rs.next()) {
				names.put(rs.getInt(1), rs.getString(2));
			}
		}
		return names;
	}

	/** The processes that have at least one edge, by id. */
	public synchronized ArrayList<LogProcess> getAllProcessList() throws SQLException {
		ArrayList<LogProcess> processes = new ArrayList<LogProcess>();
		for (Map.Entry<Integer, String> process : names(
				"SELECT id, name FROM process p WHERE EXISTS (SELECT 1 FROM edge e WHERE e.process_id = p.id)")
				.entrySet()) {
			processes.add(new LogProcess(process.getKey(), process.getValue()));
		}
		return processes;
	}

	public synchronized String getProcessNameFromProcessBuffer(int processId) {
		return processNames.get(processId);
	}

	/** -1 for an unknown name. */
	public synchronized int getProcessIdFromProcessBuffer(String processName) {
		return processIds.getOrDefault(processName, -1);
	}

	public synchronized String getActivityNameFromActivityBuffer(int activityId) {
		return activityNames.get(activityId);
	}

	/** -1 for an unknown name. */
	public synchronized int getActivityIdFromActivityBuffer(String activityName) {
		return activityIds.getOrDefault(activityName, -1);
	}

	/** The directly-follows edges of the process with their counts. */
	public synchronized ArrayList<LogBasedGraphEdge> getLogBasedGraphEdge(int processId) throws SQLException {
		ArrayList<LogBasedGraphEdge> edges = new ArrayList<LogBasedGraphEdge>();
		try (PreparedStatement statement = connection().prepareStatement("SELECT source_activity_id, "
				+ "target_activity_id, weight FROM edge WHERE process_id = ? ORDER BY source_activity_id, target_activity_id")) {
			statement.setInt(1, processId);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					edges.add(new LogBasedGraphEdge(processId, rs.getInt(1), rs.getInt(2), rs.getInt(3)));
				}
			}
		}
		return edges;
	}

	/**
	 * The edges of the query's fragment of the process, or none. The fragment is anchored at the
	 * activity whose label is most similar to the query's (at least 0.75; ties go to the lowest
	 * id) and holds the activities within undirected distance k of it. Activities matching a '-'
	 * item are cut out (the anchor stays), and every '+' item must still be matched inside. A label
	 * item matches at label similarity 0.75 or more; an attribute item matches an activity with
	 * that key=value, and counts only under properties-matching.
	 */
	public synchronized ArrayList<LogBasedGraphEdge> getLogBasedGraphEdge(int processId, LogsQuery query,
			MaxentTagger tagger, double beta, String technique) throws SQLException {
		ArrayList<LogBasedGraphEdge> result = new ArrayList<LogBasedGraphEdge>();
		Map<Integer, Set<Integer>> graph = graphs().get(processId);
		if (graph == null) {
			return result;
		}
		Map<Integer, String> names = names("SELECT id, name FROM activity");
		Map<String, Set<String>[]> tags = new HashMap<String, Set<String>[]>();
		int anchor = -1;
		double best = -1;
		for (int activity : new TreeSet<Integer>(graph.keySet())) {
			double l = labelSimilarity(tagger, beta, tags, names.get(activity), query.getTarget());
			if (l > best) {
				best = l;
				anchor = activity;
			}
		}
		if (best < MATCH) {
			return result;
		}
		Set<Integer> fragment = new HashSet<Integer>();
		List<Set<Integer>> zones = zones(graph, anchor, query.getK());
		for (Set<Integer> zone : zones) {
			fragment.addAll(zone);
		}
		boolean properties = PROPERTIES_MATCHING.equals(technique);
		Map<List<Integer>, Set<String>[]> attributes = properties ? properties() : null;
		for (LogsQuery.Item item : query.getItems()) {
			if (!item.isRequired()) {
				for (int activity : new ArrayList<Integer>(fragment)) {
					if (activity != anchor && matches(item, processId, activity, names, tagger, beta, tags, attributes)) {
						fragment.remove(activity);
					}
				}
			}
		}
		for (LogsQuery.Item item : query.getItems()) {
			if (item.isRequired() && (item.getLabel() != null || properties)) {
				boolean found = false;
				for (int activity : fragment) {
					found |= matches(item, processId, activity, names, tagger, beta, tags, attributes);
				}
				if (!found) {
					return result;
				}
			}
		}
		for (LogBasedGraphEdge edge : getLogBasedGraphEdge(processId)) {
			if (fragment.contains(edge.getSourceActivityId()) && fragment.contains(edge.getTargetActivityId())) {
				result.add(edge);
			}
		}
		return result;
	}

	private static boolean matches(LogsQuery.Item item, int processId, int activity, Map<Integer, String> names,
			MaxentTagger tagger, double beta, Map<String, Set<String>[]> tags,
			Map<List<Integer>, Set<String>[]> attributes) {
		if (item.getLabel() != null) {
			return labelSimilarity(tagger, beta, tags, names.get(activity), item.getLabel()) >= MATCH;
		}
		Set<String>[] own = attributes == null ? null : attributes.get(Arrays.asList(processId, activity));
		return own != null && own[1].contains(item.getKey() + "=" + item.getValue());
	}

	/** Stores the labels-matching zone similarities of the process's activities to all others. */
	public synchronized void calculateAndStoreSimilarity(MaxentTagger tagger, int processId, double beta,
			String technique) throws SQLException {
		Map<Integer, String> names = names("SELECT id, name FROM activity");
		Map<String, Set<String>[]> tags = new HashMap<String, Set<String>[]>();
		storeSimilarities(processId, technique,
				(p1, x, p2, y) -> labelSimilarity(tagger, beta, tags, names.get(x), names.get(y)));
	}

	/** Stores the properties-matching zone similarities of the process's activities to all others. */
	public synchronized void calculateAndStorePropertiesSimilarity(int processId, double beta1, double beta2,
			String technique) throws SQLException {
		Map<List<Integer>, Set<String>[]> attributes = properties();
		storeSimilarities(processId, technique, (p1, x, p2, y) -> {
			Set<String>[] a = attributes.get(Arrays.asList(p1, x));
			Set<String>[] b = attributes.get(Arrays.asList(p2, y));
			if (a == null && b == null) {
				return 0;
			}
			Set<String>[] none = emptyParts();
			a = a == null ? none : a;
			b = b == null ? none : b;
			return (beta1 * jaccard(a[0], b[0]) + beta2 * jaccard(a[1], b[1])) / (beta1 + beta2);
		});
	}

	private void storeSimilarities(int processId, String technique, Measure measure) throws SQLException {
		Map<Integer, Map<Integer, Set<Integer>>> graphs = graphs();
		Map<Integer, Set<Integer>> graph = graphs.get(processId);
		Map<List<Integer>, Double> memo = new HashMap<List<Integer>, Double>();
		Measure remembered = (p1, x, p2, y) -> memo.computeIfAbsent(Arrays.asList(p1, x, p2, y),
				key -> measure.of(p1, x, p2, y));
		Connection c = connection();
		c.setAutoCommit(false);
		try (PreparedStatement delete = c.prepareStatement(
				"DELETE FROM similarity WHERE process1_id = ? AND technique = ?");
				PreparedStatement insert = c.prepareStatement("INSERT INTO similarity (process1_id, activity1_id, "
						+ "process2_id, activity2_id, zone, technique, similarity) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
			delete.setInt(1, processId);
			delete.setString(2, technique);
			delete.executeUpdate();
			for (int a : graph == null ? Collections.<Integer>emptySet() : graph.keySet()) {
				List<Set<Integer>> zonesA = zones(graph, a, MAX_ZONE);
				for (Map.Entry<Integer, Map<Integer, Set<Integer>>> other : graphs.entrySet()) {
					int process2 = other.getKey();
					if (process2 == processId) {
						continue;
					}
					for (int b : other.getValue().keySet()) {
						List<Set<Integer>> zonesB = zones(other.getValue(), b, MAX_ZONE);
						for (int z = 1; z <= MAX_ZONE; z++) {
							double s = zoneSimilarity(zonesA.get(z), processId, zonesB.get(z), process2, remembered);
							if (s > 0) {
								insert.setInt(1, processId);
								insert.setInt(2, a);
								insert.setInt(3, process2);
								insert.setInt(4, b);
								insert.setInt(5, z);
								insert.setString(6, technique);
								insert.setDouble(7, s);
								insert.addBatch();
							}
						}
					}
				}
			}
			insert.executeBatch();
			c.commit();
		} catch (SQLException | RuntimeException e) {
			c.rollback();
			throw e;
		} finally {
			c.setAutoCommit(true);
		}
	}

	private static double zoneSimilarity(Set<Integer> zoneA, int processA, Set<Integer> zoneB, int processB,
			Measure measure) {
		if (zoneA.isEmpty() || zoneB.isEmpty()) {
			return 0;
		}
		double sum = 0;
		for (int x : zoneA) {
			double max = 0;
			for (int y : zoneB) {
				max = Math.max(max, measure.of(processA, x, processB, y));
			}
			sum += max;
		}
		for (int y : zoneB) {
			double max = 0;
			for (int x : zoneA) {
				max = Math.max(max, measure.of(processA, x, processB, y));
			}
			sum += max;
		}
		return sum / (zoneA.size() + zoneB.size());
	}

	/** Per process, each activity with its neighbours in the undirected directly-follows graph. */
	private Map<Integer, Map<Integer, Set<Integer>>> graphs() throws SQLException {
		Map<Integer, Map<Integer, Set<Integer>>> graphs = new TreeMap<Integer, Map<Integer, Set<Integer>>>();
		try (Statement statement = connection().createStatement()) {
			try (ResultSet rs = statement.executeQuery("SELECT process_id, activity_id FROM process_activity")) {
				while (rs.next()) {
					graphs.computeIfAbsent(rs.getInt(1), p -> new TreeMap<Integer, Set<Integer>>())
							.put(rs.getInt(2), new TreeSet<Integer>());
				}
			}
			try (ResultSet rs = statement.executeQuery(
					"SELECT process_id, source_activity_id, target_activity_id FROM edge")) {
				while (rs.next()) {
					Map<Integer, Set<Integer>> graph = graphs.get(rs.getInt(1));
					graph.get(rs.getInt(2)).add(rs.getInt(3));
					graph.get(rs.getInt(3)).add(rs.getInt(2));
				}
			}
		}
		return graphs;
	}

	/** Entry z (0..max) holds the activities at undirected distance exactly z from the start. */
	private static List<Set<Integer>> zones(Map<Integer, Set<Integer>> graph, int start, int max) {
		List<Set<Integer>> zones = new ArrayList<Set<Integer>>();
		Set<Integer> seen = new HashSet<Integer>(Collections.singleton(start));
		Deque<Integer> current = new ArrayDeque<Integer>(seen);
		for (int z = 0; z <= max; z++) {
			zones.add(new LinkedHashSet<Integer>(current));
			Deque<Integer> next = new ArrayDeque<Integer>();
			for (int activity : current) {
				for (int neighbour : graph.get(activity)) {
					if (seen.add(neighbour)) {
						next.add(neighbour);
					}
				}
			}
			current = next;
		}
		return zones;
	}

	/** Per (process id, activity id): the attribute keys and the key=value pairs. */
	private Map<List<Integer>, Set<String>[]> properties() throws SQLException {
		Map<List<Integer>, Set<String>[]> properties = new HashMap<List<Integer>, Set<String>[]>();
		try (Statement statement = connection().createStatement();
				ResultSet rs = statement.executeQuery("SELECT process_id, activity_id, key, value FROM activity_property")) {
			while (rs.next()) {
				Set<String>[] parts = properties.computeIfAbsent(Arrays.asList(rs.getInt(1), rs.getInt(2)),
						key -> emptyParts());
				parts[0].add(rs.getString(3));
				parts[1].add(rs.getString(3) + "=" + rs.getString(4));
			}
		}
		return properties;
	}

	@SuppressWarnings("unchecked")
	private static Set<String>[] emptyParts() {
		return new Set[] { new HashSet<String>(), new HashSet<String>() };
	}

	private static double labelSimilarity(MaxentTagger tagger, double beta, Map<String, Set<String>[]> tags,
			String x, String y) {
		if (x.trim().equalsIgnoreCase(y.trim())) {
			return 1;
		}
		Set<String>[] a = tags.computeIfAbsent(x, label -> tag(tagger, label));
		Set<String>[] b = tags.computeIfAbsent(y, label -> tag(tagger, label));
		boolean verbs = !a[0].isEmpty() || !b[0].isEmpty();
		boolean objects = !a[1].isEmpty() || !b[1].isEmpty();
		if (verbs && objects) {
			return beta * jaccard(a[0], b[0]) + (1 - beta) * jaccard(a[1], b[1]);
		}
		return verbs ? jaccard(a[0], b[0]) : objects ? jaccard(a[1], b[1]) : 0;
	}

	/** The label's lower-cased verbs and its other content words. */
	private static Set<String>[] tag(MaxentTagger tagger, String label) {
		Set<String>[] parts = emptyParts();
		for (String token : tagger.tagString(label).trim().split("\\s+")) {
			int split = token.lastIndexOf('_');
			if (split <= 0) {
				continue;
			}
			String word = token.substring(0, split).toLowerCase();
			String tag = token.substring(split + 1);
			if (tag.startsWith("VB")) {
				parts[0].add(word);
			} else if (!tag.isEmpty() && Character.isLetter(tag.charAt(0))
					&& !Arrays.asList("DT", "IN", "CC", "TO").contains(tag)) {
				parts[1].add(word);
			}
		}
		return parts;
	}

	private static double jaccard(Set<String> a, Set<String> b) {
		Set<String> union = new HashSet<String>(a);
		union.addAll(b);
		if (union.isEmpty()) {
			return 0;
		}
		Set<String> both = new HashSet<String>(a);
		both.retainAll(b);
		return (double) both.size() / union.size();
	}

	/** Per activity of another process: its best zone similarity to the activity, with that zone. */
	public synchronized ArrayList<Similarity> getRecommendedSimilarity(int processId, int activityId,
			String technique) throws SQLException {
		ArrayList<Similarity> similarities = new ArrayList<Similarity>();
		try (PreparedStatement statement = connection().prepareStatement("SELECT DISTINCT ON (s.process2_id, "
				+ "s.activity2_id) s.process2_id, p.name, a.name, s.zone, s.similarity FROM similarity s "
				+ "JOIN process p ON p.id = s.process2_id JOIN activity a ON a.id = s.activity2_id "
				+ "WHERE s.process1_id = ? AND s.activity1_id = ? AND s.technique = ? "
				+ "ORDER BY s.process2_id, s.activity2_id, s.similarity DESC, s.zone")) {
			statement.setInt(1, processId);
			statement.setInt(2, activityId);
			statement.setString(3, technique);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					similarities.add(new Similarity(new LogProcess(rs.getInt(1), rs.getString(2)),
							new Activity(rs.getString(3)), rs.getInt(4), rs.getDouble(5)));
				}
			}
		}
		return similarities;
	}

	/** The k-zone weight over zones 1..k. */
	public ArrayList<Similarity> getRecommendedSimilarityZoneWeight(int processId, int activityId, int k,
			String technique) throws SQLException {
		return getRecommendedSimilarityZoneWeight(processId, activityId, 1, k, technique);
	}

	/**
	 * Per activity of another process: the mean of its zone similarities over zones beginK..endK,
	 * weighted by 1/z (a missing zone counts 0), given with zone endK.
	 */
	public synchronized ArrayList<Similarity> getRecommendedSimilarityZoneWeight(int processId, int activityId,
			int beginK, int endK, String technique) throws SQLException {
		double weights = 0;
		for (int z = beginK; z <= endK; z++) {
			weights += 1.0 / z;
		}
		ArrayList<Similarity> similarities = new ArrayList<Similarity>();
		try (PreparedStatement statement = connection().prepareStatement("SELECT s.process2_id, p.name, a.name, "
				+ "SUM(s.similarity / s.zone) FROM similarity s JOIN process p ON p.id = s.process2_id "
				+ "JOIN activity a ON a.id = s.activity2_id WHERE s.process1_id = ? AND s.activity1_id = ? "
				+ "AND s.technique = ? AND s.zone BETWEEN ? AND ? GROUP BY s.process2_id, p.name, a.name")) {
			statement.setInt(1, processId);
			statement.setInt(2, activityId);
			statement.setString(3, technique);
			statement.setInt(4, beginK);
			statement.setInt(5, endK);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					similarities.add(new Similarity(new LogProcess(rs.getInt(1), rs.getString(2)),
							new Activity(rs.getString(3)), endK, rs.getDouble(4) / weights));
				}
			}
		}
		return similarities;
	}
}
