/*
 * Holds two optional cost Parameters and renders the non-null ones inside a bpsim:CostParameters
 * XML fragment, handing each value's body to exportParameter one level deeper.
 */
package org.ralvovik.plugins.bpsim.elementparameter;

import org.ralvovik.plugins.bpsim.parameter.Parameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class CostParameters {
	private Parameter fixedCost;
	private Parameter unitCost;
	
	public Parameter getFixedCost() {
		return fixedCost;
	}
	public void setFixedCost(Parameter fixedCost) {
		this.fixedCost = fixedCost;
	}
	public Parameter getUnitCost() {
		return unitCost;
	}
	public void setUnitCost(Parameter unitCost) {
		this.unitCost = unitCost;
	}
	
	/**
	 * FixedCost always comes before UnitCost when both are set. If neither is set, the result is
	 * just the opening and closing wrapper lines, both at the caller's indentation.
	 */
	public String exportCostParameter(int indentation) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(indentation);
		String export = indent+"<bpsim:CostParameters>"+eol;
		String indent_ = System.getProperty("line.indent");
		indentation++;
		indent = Util.Indent(indentation);
		
		String parameter;
		
		if(fixedCost != null){
			export+=indent+"<bpsim:FixedCost>"+eol;
			parameter = fixedCost.exportParameter(indentation+1);
			export+= parameter;
			export+=indent+"</bpsim:FixedCost>"+eol;
		}
		
		if(unitCost != null){
			export+=indent+"<bpsim:UnitCost>"+eol;
			parameter = unitCost.exportParameter(indentation+1);
			export+= parameter;
			export+=indent+"</bpsim:UnitCost>"+eol;
		}
		
		export+=Util.Indent(indentation-1)+"</bpsim:CostParameters>"+eol;
		return export;
	}
}
