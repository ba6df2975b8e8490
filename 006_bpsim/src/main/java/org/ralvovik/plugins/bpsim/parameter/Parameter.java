/*
 * Groups a parameter's KPI and SLA flags, its requested result types and its values, and writes
 * them as sibling lines at one indent level. The flags come first, then one ResultRequest per
 * requested type, then each value's export.
 */
package org.ralvovik.plugins.bpsim.parameter;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.ralvovik.plugins.bpsim.utility.Util;

public class Parameter {
	
	private boolean kpi = false;
	private boolean sla = false;
	private List<ResultType> resultRequest;
	private Collection<ParameterValue> value;	
	
	public Parameter() {
		this.value = new HashSet<ParameterValue>();
	}
	
	public boolean isKpi() {
		return kpi;
	}

	public void setKpi(boolean kpi) {
		this.kpi = kpi;
	}

	public boolean isSla() {
		return sla;
	}

	public void setSla(boolean sla) {
		this.sla = sla;
	}

	public List<ResultType> getResultRequest() {
		return resultRequest;
	}

	public void setResultRequest(List<ResultType> resultRequest) {
		this.resultRequest = resultRequest;
	}

	public Collection<ParameterValue> getValue() {
		return value;
	}

	public void setValue(Collection<ParameterValue> value) {
		this.value = value;
	}

	public String exportParameter(int n) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);
		String export = "";
		// The flags are written only when true, so these tags only ever contain true.
		if (kpi) {
			export = export + indent + "<Kpi>" + kpi + "</Kpi>" + eol;
		}
		if (sla) {
			export = export + indent + "<Sla>" + sla + "</Sla>" + eol;
		}
		// resultRequest has no default and is skipped while null, and each duplicate in the list
		// gets its own tag.
		if(resultRequest!=null) {
			for (ResultType resType : resultRequest) {
				export = export + indent + "<bpsim:ResultRequest>" + resType + "</bpsim:ResultRequest>" + eol;
			}
		}
		// value must be non-null here, and with the default HashSet the values come out in no
		// fixed order.
		for(ParameterValue pv : value) {
			export = export + pv.exportParameterValue(n);
		}
		
		
		
		return export;
	}

}
