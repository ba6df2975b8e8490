// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model;

/** The initial marking of a place. */
public class HLMarking extends HLAnnotation {
}
