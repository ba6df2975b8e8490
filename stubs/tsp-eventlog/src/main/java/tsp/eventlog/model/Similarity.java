// Stands in for the tsp.eventlog process-repository library (not served by any registry).
package tsp.eventlog.model;

/**
 * How similar an activity of another process is to the asked one, with the zone (or zone range
 * end) it was found in. The natural order puts the most similar first.
 */
public class Similarity implements Comparable<Similarity> {

	private final LogProcess process2;
	private final Activity activity2;
	private final int zone;
	private final double similarity;

	public Similarity(LogProcess process2, Activity activity2, int zone, double similarity) {
		this.process2 = process2;
		this.activity2 = activity2;
		this.zone = zone;
		this.similarity = similarity;
	}

	public LogProcess getProcess2() {
		return process2;
	}

	public Activity getActivity2() {
		return activity2;
	}

	public int getZone() {
		return zone;
	}

	public double getSimilarity() {
		return similarity;
	}

	/** Higher similarity first; ties by process 2 id, then activity 2 name. */
	public int compareTo(Similarity other) {
		int c = Double.compare(other.similarity, similarity);
		if (c == 0) {
			c = Integer.compare(process2.getId(), other.process2.getId());
		}
		return c != 0 ? c : activity2.getName().compareTo(other.activity2.getName());
	}
}
