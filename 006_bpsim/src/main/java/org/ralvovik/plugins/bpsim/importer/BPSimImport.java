/*
 * Reads a BPSim result file and copies the time, control and vendor-extension values it reports
 * onto the matching element parameters of an existing BPSim model. The whole file becomes one
 * string, the scenario is picked from the first result attribute, and each ElementParameters chunk
 * is matched by its elementRef and parsed with plain string splits rather than an XML parser. The
 * passed model is changed in place, and a missing required attribute or tag surfaces as a runtime
 * exception from array indexing or enum lookup.
 */
package org.ralvovik.plugins.bpsim.importer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.ralvovik.plugins.bpsim.constantparameter.FloatingParameter;
import org.ralvovik.plugins.bpsim.constantparameter.NumericParameter;
import org.ralvovik.plugins.bpsim.elementparameter.ControlParameters;
import org.ralvovik.plugins.bpsim.elementparameter.TimeParameters;
import org.ralvovik.plugins.bpsim.parameter.Parameter;
import org.ralvovik.plugins.bpsim.parameter.ParameterValue;
import org.ralvovik.plugins.bpsim.parameter.ResultType;
import org.ralvovik.plugins.bpsim.scenario.BPSim;
import org.ralvovik.plugins.bpsim.scenario.ElementParameters;
import org.ralvovik.plugins.bpsim.scenario.Scenario;
import org.ralvovik.plugins.bpsim.scenario.VendorExtension;

public class BPSimImport {

	/**
	 * Returns the same BPSim instance it was given, after changing it; no copy is made.
	 */
	public BPSim importResults(BPSim bpsim, File f) throws IOException {
		String BPSimContents = this.readInFile(f);
		this.parseBPSimResult(bpsim, BPSimContents);
		return bpsim;
	}

	private void parseBPSimResult(BPSim bpsim, String result) {
		Scenario scenario = this.parseScenario(bpsim,result);
		// Index 0 holds the text before the first ElementParameters tag and is skipped; each later
		// piece runs up to the next such tag.
		String[] element = result.split("<bpsim:ElementParameters");

		for (int i = 1; i < element.length; i++) {
			this.parseElementParameters(scenario,element[i]);
		}
	}

	private Scenario parseScenario(BPSim bpsim, String result) {
		// Uses the first result=" attribute anywhere in the file; for example result="Scenario_1"
		// becomes "Scenario 1", compared ignoring case.
		String scenarioId = result.split("result=\"")[1].split("\"")[0];
		scenarioId = scenarioId.replace("_", " ");
		for (Scenario scenario : bpsim.getBpsimData().getScenarios()) {
			if (scenario.getId().equalsIgnoreCase(scenarioId)) {
				return scenario;
			}
		}
		// With assertions enabled this raises AssertionError first; otherwise the exception below
		// reports the unmatched id.
		assert(false);
		throw new IllegalArgumentException("No scenario matches result id: " + scenarioId);
	}

	private void parseElementParameters(Scenario scenario,
			String result) {
		// Reads up to the closing quote and bracket, so elementRef must be the tag's last
		// attribute; underscores become spaces.
		String nodeId = result.split("elementRef=\"")[1].split("\">")[0].replace("_", " ");
		// Ids containing "proc" get every space turned back into an underscore, e.g. "proc_main"
		// goes to "proc main" and back to "proc_main".
		if (nodeId.contains("proc")) {
			nodeId = nodeId.replace(" ", "_");
		}
		ElementParameters elemParams = null;
		// There is no break, so the last matching entry wins; with no match elemParams stays null
		// and nothing below is set.
		for (ElementParameters elemParamsIt : scenario.getElementParameter()) {
			if (elemParamsIt.getElementRefnodeID() != null && elemParamsIt.getElementRefnodeID().equalsIgnoreCase(nodeId)) {
				elemParams = elemParamsIt;
			}
		}
		
		
		String timeParameters = "";
		if (result.contains("<bpsim:TimeParameters>")) {
			timeParameters = result.split("<bpsim:TimeParameters>")[1].split("</bpsim:TimeParameters>")[0];
		}
		
		String controlParameters = "";
		
		if (result.contains("<bpsim:ControlParameters>")) {
			controlParameters = result.split("<bpsim:ControlParameters>")[1].split("</bpsim:ControlParameters>")[0];
		}
		
		String vendorExtensions = "";
		
		// The split string lacks the closing bracket, so the piece keeps the attributes, e.g. '
		// name="x">body'.
		if (result.contains("<bpsim:VendorExtension")) {
			vendorExtensions = result.split("<bpsim:VendorExtension")[1].split("</bpsim:VendorExtension>")[0];
		}
		
		if (timeParameters != "" && elemParams != null) {
			TimeParameters timeParams = this.parseTimeParameters(timeParameters);
			elemParams.setTimeParameters(timeParams);
		}
		
		if (controlParameters != "" && elemParams != null) {
			ControlParameters contrParams = this.parseControlParameters(controlParameters);
			elemParams.setControlParameters(contrParams);
		}
		
		if (vendorExtensions != "" && elemParams != null) {
			Collection<VendorExtension> venExtensions = this.parseVendorExtensions(vendorExtensions);
			elemParams.setVendorExtension(venExtensions);
		}
	}
	
	private TimeParameters parseTimeParameters(String result) {
		TimeParameters timeParams = new TimeParameters();
		
		if (result.contains("<bpsim:ProcessingTime>")) {
			String processingTime = result.split("<bpsim:ProcessingTime>")[1].split("</bpsim:ProcessingTime>")[0];
			timeParams.setProcessingTime(this.parseTime(processingTime));
		}
		
		if (result.contains("<bpsim:WaitTime>")) {
			String waitTime = result.split("<bpsim:WaitTime>")[1].split("</bpsim:WaitTime>")[0];
			timeParams.setWaitTime(this.parseTime(waitTime));
		}
		
		return timeParams;
	}
	
	private ControlParameters parseControlParameters(String result) {
			
		ControlParameters contrParams = new ControlParameters();
		
		// TriggerCount is required here; without it the [1] index throws
		// ArrayIndexOutOfBoundsException.
		String triggerCount = result.split("<bpsim:TriggerCount>")[1].split("</bpsim:TriggerCount>")[0];
		contrParams.setTriggerCount(this.parseTriggerCount(triggerCount));
		
		return contrParams;
	}
	
	/**
	 * Builds exactly one extension: the name is the first name attribute and the value is
	 * everything after its closing quote and bracket, so ' name="x">body' gives x and body.
	 */
	private Collection<VendorExtension> parseVendorExtensions(String result) {
		
		String name = result.split("name=\"")[1].split("\"")[0];
		String contents = result.split("name=\"")[1].split("\">")[1];
		
		VendorExtension venEx = new VendorExtension();
		venEx.setName(name);
		venEx.setValue(contents);

		Collection<VendorExtension> venExtensions = new ArrayList<VendorExtension>();
		venExtensions.add(venEx);
		
		return venExtensions;
	}
	
	/**
	 * Collects every FloatingParameter in the section as a value of one Parameter; with none, the
	 * collection is empty.
	 */
	private Parameter parseTime(String result) {
		Parameter processingTime = new Parameter();
		Collection<ParameterValue> values = new ArrayList<ParameterValue> (); 
		String[] floatingPointParameters = result.split("<bpsim:FloatingParameter");
		for (int i = 1; i < floatingPointParameters.length; i++) {
			values.add(this.parseFloatingPointParameter(floatingPointParameters[i]));
		}
		processingTime.setValue(values);
		return processingTime;
	}
	
	private Parameter parseTriggerCount(String result) {
		Parameter triggerCount = new Parameter();
		Collection<ParameterValue> values = new ArrayList<ParameterValue> (); 
		String[] numericParameters = result.split("<bpsim:NumericParameter");
		for (int i = 1; i < numericParameters.length; i++) {
			values.add(this.parseNumericParameter(numericParameters[i]));
		}
		triggerCount.setValue(values);
		return triggerCount;
	}

	private FloatingParameter parseFloatingPointParameter(String result) {
		String value = result.split("value=\"")[1].split("\"")[0];
		String resultType = result.split("result=\"")[1].split("\"")[0];
		String instance = result.split("instance=\"")[1].split("\"")[0];
		FloatingParameter param = new FloatingParameter();
		param.setValue(Float.valueOf(value));
		// ResultType.valueOf needs the exact constant name, case included, or it throws
		// IllegalArgumentException.
		param.setResult(ResultType.valueOf(resultType));
		param.setInstance(instance);
		return param;
	}

	private NumericParameter parseNumericParameter(String result) {
		String value = result.split("value=\"")[1].split("\"")[0];
		String resultType = result.split("result=\"")[1].split("\"")[0];
		String instance = result.split("instance=\"")[1].split("\"")[0];
		NumericParameter param = new NumericParameter();
		// longValue truncates toward zero, so "3.7" becomes 3 and "-2.5" becomes -2; values beyond
		// the long range clamp to its limits.
		param.setValue(Double.valueOf(value).longValue());
		param.setResult(ResultType.valueOf(resultType));
		param.setInstance(instance);
		return param;
	}

	private String readInFile(File f) throws IOException {
		try (BufferedReader read = new BufferedReader(new FileReader(f))) {
			String line;
			String ret = "";
			while ((line = read.readLine()) != null) {
				// Lines are joined with no separator, so "<a>" and "</a>" on two lines become
				// "<a></a>"; whitespace at a line break is lost unless the line itself carries it.
				ret += line;
			}
			return ret;
		}
	}

}
