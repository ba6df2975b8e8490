/*
 * Holds seven optional time Parameters and serialises the non-null ones as a bpsim:TimeParameters
 * XML fragment. The setters only store references. exportTimeParameter reads the fields in a fixed
 * sequence, wraps each present value in its own element, and has Parameter.exportParameter render
 * the value's body one indentation level deeper. The class holds no other state, so the output
 * reflects the field values at the moment of the call.
 */
package org.ralvovik.plugins.bpsim.elementparameter;

import org.ralvovik.plugins.bpsim.parameter.Parameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class TimeParameters {

	private Parameter transferTime;
	private Parameter queueTime; 
	private Parameter waitTime; 
	private Parameter setupTime;
	private Parameter processingTime ;
	private Parameter validationTime; 
	private Parameter reworkTime ; 
	
	public Parameter getTransferTime() {
		return transferTime;
	}
	public void setTransferTime(Parameter transferTime) {
		this.transferTime = transferTime;
	}
	public Parameter getQueueTime() {
		return queueTime;
	}
	public void setQueueTime(Parameter queueTime) {
		this.queueTime = queueTime;
	}
	public Parameter getWaitTime() {
		return waitTime;
	}
	public void setWaitTime(Parameter waitTime) {
		this.waitTime = waitTime;
	}
	public Parameter getSetupTime() {
		return setupTime;
	}
	public void setSetupTime(Parameter setupTime) {
		this.setupTime = setupTime;
	}
	public Parameter getProcessingTime() {
		return processingTime;
	}
	public void setProcessingTime(Parameter processingTime) {
		this.processingTime = processingTime;
	}
	public Parameter getValidationTime() {
		return validationTime;
	}
	public void setValidationTime(Parameter validationTime) {
		this.validationTime = validationTime;
	}
	public Parameter getReworkTime() {
		return reworkTime;
	}
	public void setReworkTime(Parameter reworkTime) {
		this.reworkTime = reworkTime;
	}
	
	/**
	 * Children come out in the order TransferTime, QueueTime, WaitTime, SetupTime, ProcessingTime,
	 * ValidationTime, ReworkTime, whatever order the fields were set in. Trace with indentation 1:
	 * opening tag at level 1, then an increment to 2 for child tags, bodies at 3, and the closing
	 * tag at Util.Indent(2-1), back to level 1. With no field set, only the two wrapper lines are
	 * returned.
	 */
	public String exportTimeParameter(int indentation){
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(indentation);
		String export = indent+"<bpsim:TimeParameters>"+eol;
		// Raising the local copy here puts every later child tag at the child level. The closing
		// line must subtract one to line up with the opening tag.
		indentation++;
		indent = Util.Indent(indentation);
		
		String parameter;
		
		if(transferTime != null){
			export+=indent+"<bpsim:TransferTime>"+eol;
			parameter = transferTime.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:TransferTime>"+eol;
		}
		
		if(queueTime != null){
			export+=indent+"<bpsim:QueueTime>"+eol;
			parameter = queueTime.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:QueueTime>"+eol;
		}
				
		if(waitTime != null){
			export+=indent+"<bpsim:WaitTime>"+eol;
			parameter = waitTime.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:WaitTime>"+eol;
		}
		
		
		if(setupTime != null){
			export+=indent+"<bpsim:SetupTime>"+eol;
			parameter = setupTime.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:SetupTime>"+eol;
		}
		
		if(processingTime != null){
			export+=indent+"<bpsim:ProcessingTime>"+eol;
			parameter = processingTime.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:ProcessingTime>"+eol;
		}
		
		if(validationTime != null){
			export+=indent+"<bpsim:ValidationTime>"+eol;
			parameter = validationTime.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:ValidationTime>"+eol;
		}
		
		if(reworkTime != null){
			export+=indent+"<bpsim:ReworkTime>"+eol;
			parameter = reworkTime.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:ReworkTime>"+eol;
		}
		
		export+=Util.Indent(indentation-1)+"</bpsim:TimeParameters>"+eol;
		return export;
	}
}
