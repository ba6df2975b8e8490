package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;

import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PointProbability;

/**
 * A networks label of a throughput time.
 */
@PropertableElementProperty
public class ThroughputTime extends PointProbability{
	
	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = 4893070190920165692L;

	@Override
	public Long getID() {
		// Returns the same value as serialVersionUID.
		return 4893070190920165692L;
	}
	
	@Override
	public ImageIcon getIcon(){
		// The path is a file path resolved against the working directory, not a classpath
		// resource, and a new icon is created on each call.
		return new ImageIcon("images/ThroughputTime.jpg", "The throughput time figure");
	}
	
	
	@Override
	public String getName() {
		return "ThroughputTime";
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
