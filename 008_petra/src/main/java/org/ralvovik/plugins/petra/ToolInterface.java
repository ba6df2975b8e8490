package org.ralvovik.plugins.petra;

/**
 * A tool that works on the trees of a monotonicity order, found through {@link org.ralvovik.plugins.petra.annotations.PetraTool}.
 * Implementations need a public no-argument constructor.
 */
public interface ToolInterface {

	public String getName();
}
