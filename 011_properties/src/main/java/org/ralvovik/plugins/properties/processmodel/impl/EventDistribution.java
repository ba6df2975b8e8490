/*
 * Declares the kind of distribution that applies to events: it reuses every field and the text
 * format of Distribution and changes only its ID, its name and its construct set. clone and
 * unmarshall copy the plain Distribution they get into an EventDistribution.
 */
package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;

/**
 * The distribution of the time until an event occurs.
 */
@PropertableElementProperty
public class EventDistribution extends Distribution {

	private static final long serialVersionUID = -1209832081L;

	public EventDistribution() {
		super();
	}

	/**
	 * Copies the contents of any Distribution.
	 */
	public EventDistribution(Distribution distr) {
		super(distr);
	}

	@Override
	public Long getID() {
		return -1209832081L;
	}

	@Override
	public String getName() {
		return "Event Distribution";
	}

	@Override
	public EventDistribution clone(Object element) {
		return new EventDistribution((Distribution) element);
	}

	@Override
	public Object unmarshall(String xml) {
		// The result is copied into this subclass because Distribution.equals requires both
		// objects to be of the same class.
		return new EventDistribution((Distribution) (super.unmarshall(xml)));
	}

	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		Set<Constructs> constructs = new HashSet<Constructs>();
		constructs.add(Constructs.Event);
		return constructs;
	}
}
