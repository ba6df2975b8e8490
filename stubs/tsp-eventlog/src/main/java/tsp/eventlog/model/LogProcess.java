// Stands in for the tsp.eventlog process-repository library (not served by any registry).
package tsp.eventlog.model;

/** A stored process: one imported event log. */
public class LogProcess {

	private final int id;
	private final String name;

	public LogProcess(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
