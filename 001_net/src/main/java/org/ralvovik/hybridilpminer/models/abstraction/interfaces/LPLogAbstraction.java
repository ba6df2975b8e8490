package org.ralvovik.hybridilpminer.models.abstraction.interfaces;

/**
 * The abstraction of an event log that the LP is built from.
 */
public interface LPLogAbstraction<X> {
}
