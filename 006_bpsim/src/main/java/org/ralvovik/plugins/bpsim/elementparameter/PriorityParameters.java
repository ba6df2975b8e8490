/*
 * Holds two optional Parameters, interruptible and priority, and serialises the non-null ones into
 * a bpsim:PriorityParameters XML fragment. Each Parameter renders its own nested body.
 */
package org.ralvovik.plugins.bpsim.elementparameter;

import org.ralvovik.plugins.bpsim.parameter.Parameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class PriorityParameters {

	private Parameter interruptible;
	private Parameter priority;
	
	public Parameter getInterruptible() {
		return interruptible;
	}
	public void setInterruptible(Parameter interruptible) {
		this.interruptible = interruptible;
	}
	public Parameter getPriority() {
		return priority;
	}
	public void setPriority(Parameter priority) {
		this.priority = priority;
	}
	
	/**
	 * Interruptible is always emitted before Priority. With indentation 0, the wrapper lines are
	 * at level 0, child tags at level 1 and Parameter bodies at level 2. The closing line reaches
	 * level 0 through indentation-1 after the increment.
	 */
	public String exportPriorityParameter(int indentation) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(indentation);
		String export = indent+"<bpsim:PriorityParameters>"+eol;
		String indent_ = System.getProperty("line.indent");
		indentation++;
		indent = Util.Indent(indentation);
		
		String parameter;
		
		if(interruptible != null){
			export+=indent+"<bpsim:Interruptible>"+eol;
			parameter = interruptible.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:Interruptible>"+eol;
		}
		// The priority field is exported inside a Priority element.
		if(priority != null){
			export+=indent+"<bpsim:Priority>"+eol;
			parameter = priority.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:Priority>"+eol;
		}
		
		export+=Util.Indent(indentation-1)+"</bpsim:PriorityParameters>"+eol;
		return export;
	}
	
}
