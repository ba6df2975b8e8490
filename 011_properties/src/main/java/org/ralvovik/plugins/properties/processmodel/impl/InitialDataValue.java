/*
 * Declares a String property for variables on top of PropertyString, which provides its storage,
 * while this class supplies its own editor, GUIPropertyInitialDataValue, and an empty-string
 * default. Its ID, name and the Variable construct identify it among the other properties.
 */
package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.DataPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyString;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIPropertyInitialDataValue;

/**
 * The value a variable has when a case starts; one of the variable's {@link DataValues}.
 */
@PropertableElementProperty
@DataPerspective
public class InitialDataValue extends PropertyString {

	private static final long serialVersionUID = -1437694637L;

	@Override
	public Long getID() {
		return -1437694637L;
	}

	@Override
	public String getName() {
		return "Initial Data Value";
	}

	@Override
	public String getDefaultValue() {
		// The default is an empty String rather than null.
		return "";
	}

	@Override
	public GUIProperty<String> getGUIProperty() {
		return new GUIPropertyInitialDataValue();
	}

	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		Set<Constructs> constructs = new HashSet<Constructs>();
		constructs.add(Constructs.Variable);
		return constructs;
	}
}
