package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.ExperimentPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.enumerations.LikeFactor;
import org.ralvovik.plugins.properties.enumerations.QueueType;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.HighLevelProperty;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIPropertySimulationProperty;

/**
 * A SimulationProperty for a Process Model. This property contains all data
 * needed to perform simulation.
 */
@ExperimentPerspective
@PropertableElementProperty
public class SimulationProperty extends HighLevelProperty<SimulationProperty>{
	/** Serial Version ID **/
	private static final long serialVersionUID = 3142705774461179331L;
	
	/** The type of the Queue **/
	QueueType qType = QueueType.FiFo;
	
	/** Whether push is allowed **/
	boolean Push = true;
	
	/** Whether pull is allowed **/
	boolean Pull = !Push; // default
	
	/** List of the likely values for processing times of tasks **/
	List<LikeFactor> activity = new ArrayList<LikeFactor>();
	
	/** List of the likely values for availability times of originators **/
	List<LikeFactor> originator = new ArrayList<LikeFactor>();
	
	/** Warm up period for transient sims **/
	int warmUpPeriod = 0;
	
	/** Number of subruns **/
	int nrSubRuns = 10;
	
	/** Length of a subrun **/
	int lengthOfSubRuns = 100;
	
	/**
	 * Constructor to create a SimulationProperty.
	 */
	public SimulationProperty(){
		
	}
	
	/**
	 * Constructor that copies
	 * @param simProp The SimulationProperty to be copied
	 */
	public SimulationProperty(SimulationProperty simProp){
		// Copies every field. The lists are new, but they share their LikeFactor elements with the
		// source.
		this.setqType(simProp.getqType());
		this.setPush(simProp.isPush());
		// This runs after setPush, so the source's Pull flag decides both flags.
		this.setPull(simProp.isPull());
		// A new ArrayList, so adding to or removing from it leaves the source's list untouched.
		List<LikeFactor> lfs = new ArrayList<LikeFactor>();
		for(LikeFactor lf : simProp.getActivity()){
			lfs.add(lf);
		}
		this.setActivity(lfs);
		lfs = new ArrayList<LikeFactor>();
		for(LikeFactor lf : simProp.getOriginator()){
			lfs.add(lf);
		}
		this.setOriginator(lfs);
		this.setWarmUpPeriod(simProp.getWarmUpPeriod());
		this.setNrSubRuns(simProp.getNrSubRuns());
		this.setLengthOfSubRuns(simProp.getLengthOfSubRuns());
	}

	/**
	 * Get the type of Queue used
	 * @return The type of Queue
	 */
	public QueueType getqType() {
		return qType;
	}

	/**
	 * Set the type of Queue used
	 * @param qType the type of Queue
	 */
	public void setqType(QueueType qType) {
		this.qType = qType;
	}

	/**
	 * Is push allowed
	 * @return is push allowed
	 */
	public boolean isPush() {
		return Push;
	}

	/**
	 * Set whether push is allowed
	 * @param push whether push is allowed
	 */
	public void setPush(boolean push) {
		Push = push;
		// Keeps Pull the negation of Push, so one setter is enough to switch between them.
		this.Pull = !Push;
	}

	/**
	 * Is pull allowed
	 * @return is pull allowed
	 */
	public boolean isPull() {
		return Pull;
	}

	/**
	 * Set whether pull is allowed
	 * @param pull whether pull is allowed
	 */
	public void setPull(boolean pull) {
		Pull = pull;
		// Mirror of setPush: Push always ends up the negation of Pull.
		this.Push = !Pull;
	}

	/**
	 * Return the list of likely values for processing times in tasks
	 * @return list of likely values for processing times in tasks
	 */
	public List<LikeFactor> getActivity() {
		return activity;
	}

	/**
	 * Sets the list of likely values for the processing times in tasks
	 * @param activity the list of likely values for the processing times in tasks
	 */
	public void setActivity(List<LikeFactor> activity) {
		// Stores the given list itself, without copying it.
		this.activity = activity;
	}

	/**
	 * Gets the list of likely values for availability times in originators
	 * @return the list of likely values for availability times in originators
	 */
	public List<LikeFactor> getOriginator() {
		return originator;
	}

	/**
	 * Sets the list of likely values for availability times in originators
	 * @param originator the list of likely values for availability times in originators
	 */
	public void setOriginator(List<LikeFactor> originator) {
		this.originator = originator;
	}

	/**
	 * Gets the warmup period
	 * @return the warmup period
	 */
	public int getWarmUpPeriod() {
		return warmUpPeriod;
	}

	/**
	 * Sets the warmup period
	 * @param warmUpPeriod the warmup period
	 */
	public void setWarmUpPeriod(int warmUpPeriod) {
		this.warmUpPeriod = warmUpPeriod;
	}

	/**
	 * Gets the number of subruns
	 * @return the number of subruns
	 */
	public int getNrSubRuns() {
		return nrSubRuns;
	}

	/**
	 * Sets the number of subruns
	 * @param nrSubRuns the number of subruns
	 */
	public void setNrSubRuns(int nrSubRuns) {
		this.nrSubRuns = nrSubRuns;
	}

	/**
	 * Gets the length of subruns
	 * @return the length of subruns
	 */
	public int getLengthOfSubRuns() {
		return lengthOfSubRuns;
	}

	/**
	 * Sets the length of subruns
	 * @param lengthOfSubRuns the length of subruns
	 */
	public void setLengthOfSubRuns(int lengthOfSubRuns) {
		this.lengthOfSubRuns = lengthOfSubRuns;
	}

	@Override
	public Long getID() {
		// Returns the same value as serialVersionUID.
		return 3142705774461179331L;
	}

	@Override
	public String getName() {
		return "SimulationProperty";
	}

	@Override
	public int compare(Object o1, Object o2) {
		// All values compare as equal.
		return 0;
	}

	/**
	 * Gets the default value of the simulation property. This is constructor creation.
	 */
	@Override
	public SimulationProperty getDefaultValue() {
		// A fresh instance with the field defaults: FiFo queue, push on, pull off, warm-up 0, 10
		// subruns of length 100, and empty lists.
		SimulationProperty simprop = new SimulationProperty();
		return simprop;
	}
	
	@Override
	public SimulationProperty clone(Object element) {
		// Throws ClassCastException unless element is a SimulationProperty.
		return new SimulationProperty((SimulationProperty) element);
	}

	@Override
	public String marshall(Object value){
		SimulationProperty simprop = (SimulationProperty)value;
		String ret ="";
		// Only the queue type, flags and run settings are written. The activity and originator
		// lists are not, so a round trip through unmarshall gives empty lists.
		ret += "<valueEntry queueType=\""+simprop.qType+"\"/>\n";
		ret += "<valueEntry pull=\""+simprop.Pull+"\"/>\n";
		ret += "<valueEntry push=\""+simprop.Push+"\"/>\n";
		ret += "<valueEntry warmup=\""+simprop.warmUpPeriod+"\"/>\n";
		ret += "<valueEntry nrRep=\""+simprop.nrSubRuns+"\"/>\n";
		ret += "<valueEntry repLength=\""+simprop.lengthOfSubRuns+"\"/>\n";
		return ret;
	}
	
	@Override
	public Object unmarshall(String xml){
		SimulationProperty simprop = new SimulationProperty();
		// Each value is the text between the entry's opening quote and the next quote. For
		// example, <valueEntry warmup="5"/> gives "5". A missing entry throws
		// ArrayIndexOutOfBoundsException, and unparsable text throws IllegalArgumentException or
		// NumberFormatException.
		simprop.qType = QueueType.valueOf(xml.split("<valueEntry queueType=\"")[1].split("\"")[0]);
		// Fields are set directly, so Pull and Push are taken exactly as written, without the
		// coupling the setters apply.
		simprop.Pull = Boolean.valueOf(xml.split("<valueEntry pull=\"")[1].split("\"")[0]);
		simprop.Push = Boolean.valueOf(xml.split("<valueEntry push=\"")[1].split("\"")[0]);
		simprop.warmUpPeriod = Integer.valueOf(xml.split("<valueEntry warmup=\"")[1].split("\"")[0]);
		simprop.nrSubRuns = Integer.valueOf(xml.split("<valueEntry nrRep=\"")[1].split("\"")[0]);
		simprop.lengthOfSubRuns = Integer.valueOf(xml.split("<valueEntry repLength=\"")[1].split("\"")[0]);
		
				
		return simprop;
	}

	
	@Override
	public GUIProperty<SimulationProperty> getGUIProperty() throws InstantiationException, IllegalAccessException{
		// Created reflectively, so a failure surfaces as one of the declared checked exceptions.
		return (GUIProperty<SimulationProperty>)GUIPropertySimulationProperty.class.newInstance();
	}

	/**
	 * Gives a Set with all meaningful types of constructs that this type of property can have.
	 * 
	 * @return a Set with all meaningful types
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs(){
		Set<Constructs> constructs = new HashSet<Constructs>();
		
		constructs.add(Constructs.Model);
		
		return constructs;
	}
}
