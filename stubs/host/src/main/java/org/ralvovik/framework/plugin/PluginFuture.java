// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.plugin;

/** The handle of one result of a running plug-in: its label, and whether the run was cancelled. */
public class PluginFuture {

	private String label;
	private boolean cancelled;

	public PluginFuture(String label) {
		this.label = label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/** Plug-ins call this when the user cancelled; the host then drops the result. */
	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		return true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
