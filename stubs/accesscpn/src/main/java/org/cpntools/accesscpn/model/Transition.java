// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model;

/** A transition with guard, time inscription, priority and code segment. */
public class Transition extends Node {

	private Condition condition = new Condition();
	private Time time = new Time();
	private Priority priority = new Priority();
	private Code code = new Code();

	public Transition(Page page, String name) {
		super(page, name);
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	public Code getCode() {
		return code;
	}

	public void setCode(Code code) {
		this.code = code;
	}
}
