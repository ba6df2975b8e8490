/*
 * Declares a list-of-Strings property for variables, taking its storage, editing and default from
 * PropertyListString. Only its ID, name and construct set are defined here.
 */
package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.DataPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyListString;

/**
 * The values a variable can take, as an ArrayList of Strings.
 */
@PropertableElementProperty
@DataPerspective
public class DataValues extends PropertyListString {

	private static final long serialVersionUID = 209332917L;

	@Override
	public Long getID() {
		return 209332917L;
	}

	@Override
	public String getName() {
		return "Data Values";
	}

	/**
	 * Variable is also the construct of InitialDataValue and DataValueMatrix.
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		Set<Constructs> constructs = new HashSet<Constructs>();
		constructs.add(Constructs.Variable);
		return constructs;
	}
}
