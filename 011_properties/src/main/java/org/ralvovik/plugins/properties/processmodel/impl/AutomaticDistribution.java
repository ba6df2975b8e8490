/*
 * Declares the kind of distribution that applies to automatic tasks: it reuses every field and the
 * text format of Distribution and changes only its ID, its name and its construct set. clone and
 * unmarshall copy the plain Distribution they get into an AutomaticDistribution.
 */
package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;

/**
 * The distribution of the duration of an automatic task.
 */
@PropertableElementProperty
public class AutomaticDistribution extends Distribution {

	private static final long serialVersionUID = 2047480827L;

	public AutomaticDistribution() {
		super();
	}

	/**
	 * Copies the contents of any Distribution.
	 */
	public AutomaticDistribution(Distribution distr) {
		super(distr);
	}

	@Override
	public Long getID() {
		return 2047480827L;
	}

	@Override
	public String getName() {
		return "Automatic Distribution";
	}

	@Override
	public AutomaticDistribution clone(Object element) {
		return new AutomaticDistribution((Distribution) element);
	}

	@Override
	public Object unmarshall(String xml) {
		// The result is copied into this subclass because Distribution.equals requires both
		// objects to be of the same class.
		return new AutomaticDistribution((Distribution) (super.unmarshall(xml)));
	}

	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		Set<Constructs> constructs = new HashSet<Constructs>();
		constructs.add(Constructs.AutomaticTask);
		return constructs;
	}
}
