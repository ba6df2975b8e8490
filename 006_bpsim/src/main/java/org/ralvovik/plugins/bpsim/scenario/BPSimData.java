/*
 * Holds the set of scenarios and writes them as one bpsim:BPSimData XML element, with each
 * scenario rendered one indentation level deeper by its own exportScenario.
 */
package org.ralvovik.plugins.bpsim.scenario;

import java.util.Collection;
import java.util.HashSet;

import org.ralvovik.plugins.bpsim.utility.Util;

public final class BPSimData {

	private Collection<Scenario> scenarios = new HashSet<Scenario>();

	public Collection<Scenario> getScenarios() {
		return scenarios;
	}

	public void setScenarios(Collection<Scenario> scenarios) {
		this.scenarios = scenarios;
	}
	
	public String exportBPSimData(int length, boolean[] modules){
		
		String lineSeparator = System.getProperty("line.separator");
		String indent = Util.Indent(length);
		String ret ="";
		ret += indent + "<bpsim:BPSimData> "+ lineSeparator;
		
		// HashSet iteration order is unspecified, so scenarios may appear in any order in the
		// output.
		for (Scenario sc : this.scenarios){
			ret += sc.exportScenario(length + 1, modules);
		}		
		
		ret += indent + "</bpsim:BPSimData>" + lineSeparator;
		return ret;
		
	}
	
}
