// Stands in for the tsp.eventlog process-repository library (not served by any registry).
package tsp.eventlog.model;

/** A directly-follows edge of a process's log-based graph, weighted by how often it occurs. */
public class LogBasedGraphEdge {

	private final int processId;
	private final int sourceActivityId;
	private final int targetActivityId;
	private final int weight;

	public LogBasedGraphEdge(int processId, int sourceActivityId, int targetActivityId, int weight) {
		this.processId = processId;
		this.sourceActivityId = sourceActivityId;
		this.targetActivityId = targetActivityId;
		this.weight = weight;
	}

	public int getProcessId() {
		return processId;
	}

	public int getSourceActivityId() {
		return sourceActivityId;
	}

	public int getTargetActivityId() {
		return targetActivityId;
	}

	public int getWeight() {
		return weight;
	}
}
