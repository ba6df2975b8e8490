/*
 * Declares the kind of distribution that applies to the whole model: it reuses every field and the
 * text format of Distribution and changes only its ID, its name and its construct set. clone and
 * unmarshall copy the plain Distribution they get into an ArrivalProcess.
 */
package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;

/**
 * The distribution of the time between the arrivals of two cases of a process model.
 */
@PropertableElementProperty
public class ArrivalProcess extends Distribution {

	private static final long serialVersionUID = 609142615L;

	public ArrivalProcess() {
		super();
	}

	/**
	 * Copies the contents of any Distribution.
	 */
	public ArrivalProcess(Distribution distr) {
		super(distr);
	}

	@Override
	public Long getID() {
		return 609142615L;
	}

	@Override
	public String getName() {
		return "Arrival Process";
	}

	@Override
	public ArrivalProcess clone(Object element) {
		return new ArrivalProcess((Distribution) element);
	}

	@Override
	public Object unmarshall(String xml) {
		// The result is copied into this subclass because Distribution.equals requires both
		// objects to be of the same class.
		return new ArrivalProcess((Distribution) (super.unmarshall(xml)));
	}

	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		Set<Constructs> constructs = new HashSet<Constructs>();
		constructs.add(Constructs.Model);
		return constructs;
	}
}
