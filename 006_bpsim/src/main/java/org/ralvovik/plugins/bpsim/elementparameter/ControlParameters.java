/*
 * Holds four optional Parameter references and serialises the non-null ones as a
 * bpsim:ControlParameters XML fragment. The setters only store references. exportControlParameter
 * reads whichever fields are set, wraps each one in its own named element, and lets the Parameter
 * render its own body one indentation level deeper.
 */
package org.ralvovik.plugins.bpsim.elementparameter;

import org.ralvovik.plugins.bpsim.parameter.Parameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class ControlParameters {
	private Parameter interTriggerTimer;
	private Parameter triggerCount;
	private Parameter	probability;
	private Parameter condition;
	public Parameter getInterTriggerTimer() {
		return interTriggerTimer;
	}
	public void setInterTriggerTimer(Parameter interTriggerTimer) {
		this.interTriggerTimer = interTriggerTimer;
	}
	public Parameter getTriggerCount() {
		return triggerCount;
	}
	public void setTriggerCount(Parameter triggerCount) {
		this.triggerCount = triggerCount;
	}
	public Parameter getProbability() {
		return probability;
	}
	public void setProbability(Parameter probability) {
		this.probability = probability;
	}
	public Parameter getCondition() {
		return condition;
	}
	public void setCondition(Parameter condition) {
		this.condition = condition;
	}
	
	/**
	 * Returns the fragment as a String so callers can splice it into a larger document. Levels
	 * nest: called with 2, the wrapper sits at level 2, each child tag at 3 and each Parameter
	 * body at 4, and the closing tag uses indentation-1 to return to 2 after the increment.
	 * Children always appear as InterTriggerTimer, TriggerCount, Probability, Condition, whatever
	 * order the setters ran in. If no field is set, only the opening and closing lines come back.
	 */
	public String exportControlParameter(int indentation){
		
		
		// Uses the platform line separator, so the text differs between operating systems.
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(indentation);
		String export = indent+"<bpsim:ControlParameters>"+eol;
		String indent_ = System.getProperty("line.indent");
		indentation++;
		indent = Util.Indent(indentation);
		
		String parameter;
		
		if(interTriggerTimer != null){
			export+=indent+"<bpsim:InterTriggerTimer>"+eol;
			parameter = interTriggerTimer.exportParameter(indentation+1);
			export+= parameter;
			export+=indent+"</bpsim:InterTriggerTimer>"+eol;
		}
		
		if(triggerCount != null){
			export+=indent+"<bpsim:TriggerCount>"+eol;
			parameter = triggerCount.exportParameter(indentation+1);
			export+= parameter;
			export+=indent+"</bpsim:TriggerCount>"+eol;
		}
		
		if(probability != null){
			export+=indent+"<bpsim:Probability>"+eol;
			parameter = probability.exportParameter(indentation+1);
			export+= parameter;
			export+=indent+"</bpsim:Probability>"+eol;
		}
		
		if(condition != null){
			export+=indent+"<bpsim:Condition>"+eol;
			parameter = condition.exportParameter(indentation+1);
			export+= parameter;
			export+=indent+"</bpsim:Condition>"+eol;
		}
		
		export+=Util.Indent(indentation-1)+"</bpsim:ControlParameters>"+eol;
		return export;
	}
}
