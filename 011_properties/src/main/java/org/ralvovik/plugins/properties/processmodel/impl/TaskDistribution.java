package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.OriginatorPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;

/**
 * A distribution
 */
@OriginatorPerspective
@PropertableElementProperty
public class TaskDistribution extends Distribution{
	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = 3852971573640946989L;
	
	/**
	 * Constructor of a TaskDistribution, or a Distribution that should be
	 * assigned to a task.
	 */
	public TaskDistribution(){
		super();
	}
	
	
	/**
	 * Copy constructor for the TaskDistribution, or one that copies the
	 * contents of a Distribution.
	 * 
	 * @param distr The Distribution to be copied
	 */
	public TaskDistribution(Distribution distr){
		// Copies the contents of any Distribution, so a plain Distribution can become a
		// TaskDistribution.
		super(distr);
	}
	
	@Override
	public Long getID() {
		// Returns the same value as serialVersionUID.
		return 3852971573640946989L;
	}

	@Override
	public String getName() {
		return "TaskDistribution";
	}
	
	@Override
	public TaskDistribution clone(Object element) {
		// Accepts any Distribution, not only a TaskDistribution. Anything else throws
		// ClassCastException.
		return new TaskDistribution((Distribution)element);
	}
	
	/**
	 * Gives a Set with all meaningful types of constructs that this type of property can have.
	 * 
	 * @return a Set with all meaningful types
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs(){
		Set<Constructs> constructs = new HashSet<Constructs>();
		// Only manual tasks.
		constructs.add(Constructs.ManualTask);
		return constructs;
	}
	
	@Override
	public Object unmarshall(String xml){
		// Wraps the parent's result so the value read back is a TaskDistribution rather than a
		// plain Distribution.
		return new TaskDistribution((Distribution)(super.unmarshall(xml)));
	}
}
