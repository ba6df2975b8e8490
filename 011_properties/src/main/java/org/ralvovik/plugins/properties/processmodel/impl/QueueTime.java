package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;

import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PointProbability;

/**
 * A networks label for a queue
 */
@PropertableElementProperty
public class QueueTime extends PointProbability{

	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = -1251672671121390315L;

	/**
	 * Returns the same value as serialVersionUID.
	 */
	@Override
	public Long getID() {
		return -1251672671121390315L;
	}
	
	@Override
	public ImageIcon getIcon(){
		// The path is a file path resolved against the working directory, not a classpath
		// resource, and a new icon is created on each call.
		return new ImageIcon("images/QueueTime.jpg", "The queue time figure");
	}
	
	@Override
	public String getName() {
		return "QueueTime";
	}
	/**
	 * Gives a Set with all meaningful types of constructs that this type of property can have.
	 * 
	 * @return a Set with all meaningful types
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs(){
		// Only nodes. A new set is built on each call, so callers may modify it freely.
		Set<Constructs> constructs = new HashSet<Constructs>();
		constructs.add(Constructs.Node);
		return constructs;
	}

}
