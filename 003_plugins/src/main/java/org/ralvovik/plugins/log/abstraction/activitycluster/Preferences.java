package org.ralvovik.plugins.log.abstraction.activitycluster;

import java.util.List;
import java.util.Map;

import org.deckfour.xes.model.XLog;
import org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders.DifferentRessourceInstanceBorder;
import org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders.InstanceBorder;
import org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders.MaxClusterSizeInstanceBorder;
import org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders.MaxDistanceInstanceBorder;
import org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders.SourceEventLoopDifferentResource;
import org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders.SourceEventLoopInstanceBorder;

/**
 * Preferences representing the abstraction preferences.
 */
public class Preferences implements Cloneable {
	
	protected String prefName;
	
	/**
	 * this boolean indicates whether the cluster should be the smallest in a
	 * "forwardly" looking way(must b merged with another activity) or in
	 * backwardly looking off (must merge with one of the last activities)
	 */
	protected boolean optimizeClusters;
	/**
	 * Indicates whether the log is already clustered by the case cluster attribute 
	 * and the clusters are marked by the concept:cluster_mark (case, event) boolean attribute 
	 */
	protected boolean markedClusters;

	/**
	 * Indicates whether results(the abstracted WoPeS map, the model) shuld be saved to disk
	 */
	protected boolean saveToDisk;
	/**
	 *  Path of the result file
	 */
	protected String resultFilePath;

	/**
	 * true, if the abstracted log with its sub-logs should be saved to the disk
	 */
	protected boolean saveLogWithSubLogsToDisk;
	/**
	 *  Path of the file to which the abstracted log with its sub-logs should be saved  
	 */
	protected String logWithSubLogsFilePath;
	/**
	 * true if the first original event of the clusters become the start of the new event
	 */
	protected boolean keepStartEvent;

	/**
	 * The map between new abstracted events names and the corresponding sub-nets (logs)
	 */
	Map<String, XLog> subLogMap;
	
	// Cluster merge rules
	/**
	 * true if the similarity between clusters should be simulated which means
	 * that two clusters should be merged in case they share the same events
	 * (are also the same in the log sequence field)
	 */
	protected boolean simulateMerge;
		
	/**
	 *  true if the clusters can be merged in cases the directly adjacent events are from the same source
	 */
	protected boolean mergeEventsFromSameSource;
	/**
	 *  true if the clusters can be merged in cases the directly adjacent events are from the same source event and resource
	 */
	protected boolean mergeEventsFromSameSourceAndResource;
	/**
	 *  true if the clusters can be merged in cases the directly adjacent events are from different resources
	 */
	protected boolean mergeEventsFromDifferentResources;
	
	/**
	 * The maximal cluster size (-1: no max size)
	 */
	protected int maxClusterSize;
	
	/**
	 * The maximal gap in the time sequence (-1: no max distance)
	 */
	protected int maxMergeDistance;
	
	/**
	 * true if local instance borders in the concept:instance extended attribute should be considered  
	 */
	protected boolean localInstancesBordersUsed;
	
	/**
	 * The definition of all instance(sub-process) borders used to decide whether events could be clustered 
	 */
	protected InstanceBorderDefinition instanceBorderDef;

	/**
	 * Defaults: every merge rule is allowed, there is no size or distance limit, nothing is saved,
	 * and the border definition starts empty. Both file paths and subLogMap stay null.
	 */
	public Preferences() {
		prefName = "";
		
		this.optimizeClusters = true;
		this.markedClusters = false;
		saveToDisk = false;
		keepStartEvent = false;
		saveLogWithSubLogsToDisk=false;
		
		// Defaults for the cluster merge rules
		this.simulateMerge = false;
		this.mergeEventsFromSameSource = true;
		this.mergeEventsFromSameSourceAndResource = true;
		this.mergeEventsFromDifferentResources = true;
		this.maxClusterSize = -1;
		this.maxMergeDistance = -1;		
		this.localInstancesBordersUsed = false;
		this.instanceBorderDef = new InstanceBorderDefinition();
		
	
	}
	
	public boolean isSaveLogWithSubLogsToDisk() {
		return saveLogWithSubLogsToDisk;
	}

	public void setSaveLogWithSubLogsToDisk(boolean saveLogWithSubLogsToDisk) {
		this.saveLogWithSubLogsToDisk = saveLogWithSubLogsToDisk;
	}

	public String getLogWithSubLogsFilePath() {
		return logWithSubLogsFilePath;
	}

	public void setLogWithSubLogsFilePath(String logWithSubLogsFilePath) {
		this.logWithSubLogsFilePath = logWithSubLogsFilePath;
	}

	/**
	 * Only these two flags are set. Every other field keeps its Java default (false, 0 or null),
	 * not the values the no-argument constructor assigns.
	 */
	public Preferences(boolean forwardLookingOnly, boolean markedClusters) {
		this.optimizeClusters = forwardLookingOnly;
		this.markedClusters = markedClusters;
	}

	public boolean isKeepStartEvent() {
		return keepStartEvent;
	}

	public void setKeepStartEvent(boolean keepStartEvent) {
		this.keepStartEvent = keepStartEvent;
	}

	public boolean isMarkedClusters() {
		return markedClusters;
	}

	public void setMarkedClusters(boolean markedClusters) {
		this.markedClusters = markedClusters;
	}

	public boolean isOptimizeClusters() {
		return optimizeClusters;
	}

	public void setOptimizeClusters(boolean optimizeClusters) {
		this.optimizeClusters = optimizeClusters;
	}

	public boolean isSaveToDisk() {
		return saveToDisk;
	}

	public void setSaveToDisk(boolean saveToDisk) {
		this.saveToDisk = saveToDisk;
	}

	public String getResultFilePath() {
		return resultFilePath;
	}

	public void setResultFilePath(String resultFilePath) {
		this.resultFilePath = resultFilePath;
	}

	public Map<String, XLog> getSubLogMap() {
		return subLogMap;
	}

	public void setSubLogMap(Map<String, XLog> subLogMap) {
		this.subLogMap = subLogMap;
	}

	public boolean isSimulateMerge() {
		return simulateMerge;
	}

	public void setSimulateMerge(boolean simulateMerge) {
		this.simulateMerge = simulateMerge;
	}

	public boolean isMergeEventsFromSameSource() {
		return mergeEventsFromSameSource;
	}

	public void setMergeEventsFromSameSource(boolean mergeEventsFromSameSource) {
		// The early return keeps repeated calls with false from adding the same border again.
		// Turning the rule off adds a SourceEventLoopInstanceBorder under "global". Turning it
		// back on removes that border.
		if(this.mergeEventsFromSameSource==mergeEventsFromSameSource)return;
		this.mergeEventsFromSameSource = mergeEventsFromSameSource;
		removeGlobalBorders(SourceEventLoopInstanceBorder.class);
		if(!mergeEventsFromSameSource){
			InstanceBorder ib = new SourceEventLoopInstanceBorder();
			this.instanceBorderDef.addInstanceBorderDefinition("global", ib);
		}
	}

	public boolean isMergeEventsFromSameSourceAndResource() {
		return mergeEventsFromSameSourceAndResource;
	}

	public void setMergeEventsFromSameSourceAndResource(boolean mergeEventsFromSameSourceAndResource) {
		// Same pattern as setMergeEventsFromSameSource: disabling adds a
		// SourceEventLoopDifferentResource border once, and enabling removes it.
		if(this.mergeEventsFromSameSourceAndResource==mergeEventsFromSameSourceAndResource)return;
		this.mergeEventsFromSameSourceAndResource = mergeEventsFromSameSourceAndResource;
		removeGlobalBorders(SourceEventLoopDifferentResource.class);
		if(!mergeEventsFromSameSourceAndResource){
			InstanceBorder ib = new SourceEventLoopDifferentResource();
			this.instanceBorderDef.addInstanceBorderDefinition("global", ib);
		}
	}

	public boolean isMergeEventsFromDifferentResources() {
		return mergeEventsFromDifferentResources;
	}

	public void setMergeEventsFromDifferentResources(boolean mergeEventsFromDifferentResources) {
		// Same pattern: disabling adds a DifferentRessourceInstanceBorder once, and enabling
		// removes it.
		if(this.mergeEventsFromDifferentResources==mergeEventsFromDifferentResources)return;
		this.mergeEventsFromDifferentResources = mergeEventsFromDifferentResources;
		removeGlobalBorders(DifferentRessourceInstanceBorder.class);
		if(!mergeEventsFromDifferentResources){
			InstanceBorder ib = new DifferentRessourceInstanceBorder();
			this.instanceBorderDef.addInstanceBorderDefinition("global", ib);
		}
	}

	/**
	 * The maximal cluster size (-1: no max size)
	 */
	public int getMaxClusterSize() {
		return maxClusterSize;
	}

	/**
	 * Sets the maximal cluster size (-1: no max size)
	 */
	public void setMaxClusterSize(int maxClusterSize) {
		if(this.maxClusterSize==maxClusterSize)return;
		// The border of the old size is replaced by one with the new size. Example: -1 to 5 adds a
		// border with "5", a later 5 to 8 replaces it with "8", and 8 to -1 or 0 removes it.
		removeGlobalBorders(MaxClusterSizeInstanceBorder.class);
		if(maxClusterSize>0){
			InstanceBorder ib = new MaxClusterSizeInstanceBorder();
			ib.setAttribute("MaxClusterSize", Integer.toString(maxClusterSize));
			this.instanceBorderDef.addInstanceBorderDefinition("global", ib);
		}
		this.maxClusterSize = maxClusterSize;
	}

	/**
	 * The maximal gap in the time sequence (-1: no max distance)
	 */
	public int getMaxMergeDistance() {
		return maxMergeDistance;
	}

	/**
	 * Sets the maximal gap in the time sequence (-1: no max distance)
	 */
	public void setMaxMergeDistance(int maxMergeDistance) {
		if(this.maxMergeDistance==maxMergeDistance)return;
		// Same rule as setMaxClusterSize, with the attribute "MaxMergeDistance". Example: -1 to 3
		// adds a border with "3", and a later 3 to 5 replaces it with "5".
		removeGlobalBorders(MaxDistanceInstanceBorder.class);
		if(maxMergeDistance>0){
			InstanceBorder ib = new MaxDistanceInstanceBorder();
			ib.setAttribute("MaxMergeDistance", Integer.toString(maxMergeDistance));
			this.instanceBorderDef.addInstanceBorderDefinition("global", ib);
		}
		this.maxMergeDistance = maxMergeDistance;
	}

	// Drops the global borders of this type, which a setter added for the setting's old value.
	private void removeGlobalBorders(Class<? extends InstanceBorder> type) {
		List<InstanceBorder> global = this.instanceBorderDef.borders.get("global");
		if(global != null) global.removeIf(border -> border.getClass() == type);
	}

	public InstanceBorderDefinition getInstanceBorderDef() {
		return instanceBorderDef;
	}

	public void setInstanceBorderDef(InstanceBorderDefinition instanceBorderDef) {
		this.instanceBorderDef = instanceBorderDef;
	}

	public boolean isLocalInstancesBordersUsed() {
		return localInstancesBordersUsed;
	}

	public void setLocalInstancesBordersUsed(boolean localInstancesBordersUsed) {
		this.localInstancesBordersUsed = localInstancesBordersUsed;
	}

	public String getPrefName() {
		return prefName;
	}

	public void setPrefName(String prefName) {
		this.prefName = prefName;
	}
	@Override
	public Object clone(){
		// Starts from the default constructor and then copies fields directly rather than through
		// the setters, so no border is added as a side effect. subLogMap is not copied and stays
		// null in the clone.
		Preferences cloned = new Preferences();
		
		cloned.prefName = this.prefName;
		cloned.keepStartEvent=this.keepStartEvent;
		cloned.logWithSubLogsFilePath=this.logWithSubLogsFilePath;
		cloned.markedClusters=this.markedClusters;
		cloned.maxClusterSize=this.maxClusterSize;
		cloned.maxMergeDistance=this.maxMergeDistance;
		cloned.mergeEventsFromDifferentResources=this.mergeEventsFromDifferentResources;
		cloned.mergeEventsFromSameSource=this.mergeEventsFromSameSource;
		cloned.mergeEventsFromSameSourceAndResource=this.mergeEventsFromSameSourceAndResource;
		cloned.optimizeClusters=this.optimizeClusters;
		cloned.resultFilePath=this.resultFilePath;
		cloned.saveLogWithSubLogsToDisk=this.saveLogWithSubLogsToDisk;
		cloned.saveToDisk=this.saveToDisk;
		cloned.simulateMerge=this.simulateMerge;
		// Replaces the empty definition made by the constructor with the result of this
		// definition's own clone(), so the borders already added are carried into the copy; no
		// definition (null) stays null.
		cloned.instanceBorderDef=this.instanceBorderDef == null ? null : (InstanceBorderDefinition)this.instanceBorderDef.clone();
		cloned.localInstancesBordersUsed=this.localInstancesBordersUsed;
		
		return cloned;
	}

}
