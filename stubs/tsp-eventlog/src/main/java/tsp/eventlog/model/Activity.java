// Stands in for the tsp.eventlog process-repository library (not served by any registry).
package tsp.eventlog.model;

/** A stored activity; one per name across all processes. */
public class Activity {

	private final String name;

	public Activity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
