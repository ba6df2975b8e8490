/*
 * Bundles an element's extended parameters: single Parameter values, two collections of
 * specialised entries and one OROptions enum. Whatever is set is serialised as a
 * bpsim:ExtendedParameters fragment. The export walks the fields in a fixed order and wraps each
 * present one in its own element. Each value renders its own body: Parameter through
 * exportParameter, and collection entries through their own export methods. The only state is the
 * references handed to the setters; nothing is validated here.
 */
package org.ralvovik.plugins.bpsim.elementparameter;

import java.util.Collection;

import org.ralvovik.plugins.bpsim.extended.DataValueMatrixValue;
import org.ralvovik.plugins.bpsim.extended.YerkesDodsonInterval;
import org.ralvovik.plugins.bpsim.parameter.Parameter;
import org.ralvovik.plugins.bpsim.utility.Util;
import org.ralvovik.plugins.properties.enumerations.OROptions;

public class ExtendedParameters {

	/**
	 * Rendered as one DataValueMatrix element holding every entry's output in iteration order. A
	 * non-null but empty collection still produces an empty wrapper.
	 */
	private Collection<DataValueMatrixValue> dataValueMatrix;
	private Parameter dataValues;
	private Parameter fitness;
	private OROptions orSemantic;
	private Parameter throughputTime;
	private Parameter throughputTimeOrder;
	private Parameter utilisation;
	private Parameter waitTime;
	private Parameter waitTimeOrder;
	private Collection<YerkesDodsonInterval> yerkesDodsonIntervals;
	
	public Collection<DataValueMatrixValue> getDataValueMatrix() {
		return dataValueMatrix;
	}
	public void setDataValueMatrix(Collection<DataValueMatrixValue> dataValueMatrix) {
		this.dataValueMatrix = dataValueMatrix;
	}
	public Parameter getDataValues() {
		return dataValues;
	}
	public void setDataValues(Parameter dataValues) {
		this.dataValues = dataValues;
	}
	public Parameter getFitness() {
		return fitness;
	}
	public void setFitness(Parameter fitness) {
		this.fitness = fitness;
	}
	public OROptions getOrSemantic() {
		return orSemantic;
	}
	public void setOrSemantic(OROptions orSemantic) {
		this.orSemantic = orSemantic;
	}
	public Parameter getThroughputTime() {
		return throughputTime;
	}
	public void setThroughputTime(Parameter throughputTime) {
		this.throughputTime = throughputTime;
	}
	public Parameter getThroughputTimeOrder() {
		return throughputTimeOrder;
	}
	public void setThroughputTimeOrder(Parameter throughputTimeOrder) {
		this.throughputTimeOrder = throughputTimeOrder;
	}
	public Parameter getUtilisation() {
		return utilisation;
	}
	public void setUtilisation(Parameter utilisation) {
		this.utilisation = utilisation;
	}
	public Parameter getWaitTime() {
		return waitTime;
	}
	public void setWaitTime(Parameter waitTime) {
		this.waitTime = waitTime;
	}
	public Parameter getWaitTimeOrder() {
		return waitTimeOrder;
	}
	public void setWaitTimeOrder(Parameter waitTimeOrder) {
		this.waitTimeOrder = waitTimeOrder;
	}
	public Collection<YerkesDodsonInterval> getYerkesDodsonInterval() {
		return yerkesDodsonIntervals;
	}
	public void setYerkesDodsonInterval(
			Collection<YerkesDodsonInterval> yerkesDodsonInterval) {
		this.yerkesDodsonIntervals = yerkesDodsonInterval;
	}
	
	/**
	 * Child order comes from this method, not from the order the setters were called. Trace with
	 * 1: wrapper at level 1, child tags at 2, nested bodies at 3, and the closing tag back at 1
	 * through indentation-1. With every field null, only the two wrapper lines are returned.
	 */
	public String exportExtendedParameter(int indentation){
		
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(indentation);
		String export = indent+"<bpsim:ExtendedParameters>"+eol;
		indentation++;
		indent = Util.Indent(indentation);
		
		String parameter;
		
		if(dataValueMatrix != null){
			export+=indent+"<bpsim:DataValueMatrix>"+eol;
			// Every element of the collection must be non-null, because each one is dereferenced
			// to call its export method. Entry outputs are joined with no separator added here, so
			// each entry's own text decides the line breaks.
			for (DataValueMatrixValue dvm : dataValueMatrix){
				parameter = dvm.exportDataValueMatrixValue(indentation+1);
				export+=parameter;
			}
			export+=indent+"</bpsim:DataValueMatrix>"+eol;
		}
		
		if(dataValues != null){
			export+=indent+"<bpsim:DataValues>"+eol;
			parameter = dataValues.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:DataValues>"+eol;
		}
		
		if(fitness != null){
			export+=indent+"<bpsim:Fitness>"+eol;
			parameter = fitness.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:Fitness>"+eol;
		}
		
		if(orSemantic != null){
			// OrSemantic is written inline on a single line from the enum's string conversion,
			// with no nested body, unlike the other children.
			export+=indent+"<bpsim:OrSemantic>"+orSemantic+"</bpsim:OrSemantic>"+eol;
		}
		
		if(throughputTime != null){
			export+=indent+"<bpsim:ThroughputTime>"+eol;
			parameter = throughputTime.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:ThroughputTime>"+eol;
		}
		
		if(throughputTimeOrder != null){
			export+=indent+"<bpsim:ThroughputTimeOrder>"+eol;
			parameter = throughputTimeOrder.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:ThroughputTimeOrder>"+eol;
		}
		
		if(utilisation != null){
			export+=indent+"<bpsim:Utilisation>"+eol;
			parameter = utilisation.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:Utilisation>"+eol;
		}
		
		if(waitTime != null){
			export+=indent+"<bpsim:WaitTime>"+eol;
			parameter = waitTime.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:WaitTime>"+eol;
		}
		
		if(waitTimeOrder != null){
			export+=indent+"<bpsim:WaitTimeOrder>"+eol;
			parameter = waitTimeOrder.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:WaitTimeOrder>"+eol;
		}
		
		if(yerkesDodsonIntervals != null){
			// Follows the same pattern as the data value matrix: one wrapper, with each non-null
			// entry rendered one level deeper in iteration order. An empty collection gives an
			// empty wrapper.
			export+=indent+"<bpsim:YerkesDodsonIntervals>"+eol;
			for(YerkesDodsonInterval ydi : yerkesDodsonIntervals){
				parameter = ydi.exportYerkesDodsonInterval(indentation+1);
				export+=parameter;
			}
			export+=indent+"</bpsim:YerkesDodsonIntervals>"+eol;
		}
		
		export+=Util.Indent(indentation-1)+"</bpsim:ExtendedParameters>"+eol;
		return export;
	
	}
}
