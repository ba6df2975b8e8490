/*
 * Bundles a data-aware Declare map with the log it was checked against and a map from each
 * constraint definition to a list of trace strings, so a compliance result travels as one object.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.parameters;

import java.util.ArrayList;
import java.util.HashMap;

import org.deckfour.xes.model.XLog;
import org.ralvovik.plugins.DeclareMapWithData.models.DataDeclareMap;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition;

public class ComplianceCheckerOutput extends DataDeclareMap {

	final HashMap<ConstraintDefinition, ArrayList<String>> failedTracesMap;
	final XLog usedLog;

	public ComplianceCheckerOutput(DataDeclareMap dmap, HashMap<ConstraintDefinition, ArrayList<String>> map, XLog log) {
		super(dmap.getModel(), dmap.getView(), dmap.getBroker(), dmap.getModelCh(), dmap.getViewCh(), dmap.getBrokerCh());

		// Values not taken by the superclass constructor are carried over from dmap through
		// setters.
		this.setCDarray(dmap.getCDarray());
		this.setCDNamearray(dmap.getCDNamearray());
		this.setGuards(dmap.getGuards());
		this.setVariables(dmap.getVariables());

		usedLog = log;
		failedTracesMap = map;

	}

	public HashMap<ConstraintDefinition, ArrayList<String>> getFailedTracesMap() {
		return failedTracesMap;
	}

	public XLog getLog() {
		return usedLog;
	}
}
