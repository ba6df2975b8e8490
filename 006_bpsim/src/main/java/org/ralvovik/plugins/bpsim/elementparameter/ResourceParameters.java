/*
 * Holds three single optional Parameters plus a collection of role Parameters, and serialises them
 * as a bpsim:ResourceParameters XML fragment. Each present value is wrapped in its own element and
 * renders its own body through exportParameter at the next indentation level.
 */
package org.ralvovik.plugins.bpsim.elementparameter;

import java.util.Collection;

import org.ralvovik.plugins.bpsim.parameter.Parameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class ResourceParameters {

	private Parameter availability;
	private Parameter quantity;
	private Parameter selection;
	/**
	 * Unlike the other fields, this holds several Parameters. All of them are written inside a
	 * single Role element, with no wrapper per entry.
	 */
	private Collection<Parameter> role;
	public Parameter getAvailability() {
		return availability;
	}
	public void setAvailability(Parameter availability) {
		this.availability = availability;
	}
	public Parameter getQuantity() {
		return quantity;
	}
	public void setQuantity(Parameter quantity) {
		this.quantity = quantity;
	}
	public Parameter getSelection() {
		return selection;
	}
	public void setSelection(Parameter selection) {
		this.selection = selection;
	}
	public Collection<Parameter> getRole() {
		return role;
	}
	public void setRole(Collection<Parameter> role) {
		this.role = role;
	}
	
	/**
	 * Output order is fixed as Availability, Quantity, Selection, Role. For indentation 2, the
	 * wrapper is at level 2, child tags at 3 and every Parameter body at 4. The closing tag uses
	 * indentation-1 after the earlier increment.
	 */
	public String exportResourceParameter(int indentation) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(indentation);
		String export = indent+"<bpsim:ResourceParameters>"+eol;
		String indent_ = System.getProperty("line.indent");
		indentation++;
		indent = Util.Indent(indentation);
		
		String parameter;
		
		if(availability != null){
			export+=indent+"<bpsim:Availability>"+eol;
			parameter = availability.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:Availability>"+eol;
		}
		
		if(quantity != null){
			export+=indent+"<bpsim:Quantity>"+eol;
			parameter = quantity.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:Quantity>"+eol;
		}
		
		if(selection != null){
			export+=indent+"<bpsim:Selection>"+eol;
			parameter = selection.exportParameter(indentation+1);
			export+=parameter;
			export+=indent+"</bpsim:Selection>"+eol;
		}
		
		if(role != null){
			export+=indent+"<bpsim:Role>"+eol;
			// Each role entry must be non-null, since exportParameter is called on it directly. An
			// empty collection yields an empty Role element.
			for(Parameter p : role){
				parameter = p.exportParameter(indentation+1);
				export+=parameter;
			}
			export+=indent+"</bpsim:Role>"+eol;
		}
		
		export+=Util.Indent(indentation-1)+"</bpsim:ResourceParameters>"+eol;
		return export;
	}
}
