package org.ralvovik.plugins.properties.enumerations;

/**
 * The kinds of process-tree elements a property can be meaningful for.
 */
public enum Constructs {
	Model, Node, Edge, Originator, ManualTask, AutomaticTask, Event, Variable
}
