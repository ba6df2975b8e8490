/*
 * Holds a fixed help text describing a view that sizes Petri net or EPC transitions by how often
 * their activities occur in a log, filtered by a threshold.
 */
package org.ralvovik.plugins.pompom;

public class PomPomHelp {
	/**
	 * A compile-time constant built from joined literals, so other classes that read it may hold
	 * their own copy of the text until they are recompiled.
	 */
	public static final String TEXT = "Shows a view on the combination of the given Petri net and given log. "
			+ "The more often an activity occurs in the log, the larger the corresponding "
			+ "transition will be. The user can select a threshold for how large a transition "
			+ "should be, smaller transirion will be filtered out and the net will be reduced "
			+ "as much as possible. Instead of showing the Petri net, the plug-in can also "
			+ "show an EPC instead.";
}
