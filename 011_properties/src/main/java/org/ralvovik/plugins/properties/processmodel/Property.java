package org.ralvovik.plugins.properties.processmodel;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Set;

import javax.swing.ImageIcon;

import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;

/**
 * A kind of property that can be attached to a {@link PropertableElement}. An instance of the
 * kind is the key under which an element keeps its value of type K.
 */
public interface Property<K> extends Comparator<Object>, Serializable {

	public Long getID();

	public String getName();

	public K getDefaultValue();

	/**
	 * Copies a value of this property.
	 */
	public K clone(Object element);

	/**
	 * Writes a value of this property as xml, in the form {@link #unmarshall(String)} reads.
	 */
	public String marshall(Object value);

	public Object unmarshall(String xml);

	public GUIProperty<K> getGUIProperty() throws InstantiationException, IllegalAccessException;

	public Set<Constructs> getMeaningfulTypeConstructs();

	public ImageIcon getIcon();

	public int compare(Object o1, Object o2);

	public boolean hasOrdering();

	public boolean higherBetter();

	/**
	 * The properties that have to be decided before this one.
	 */
	public Collection<Class<? extends Property<?>>> getDependencies();
}
