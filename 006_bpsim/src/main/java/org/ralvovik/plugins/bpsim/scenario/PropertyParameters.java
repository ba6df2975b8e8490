/*
 * Maps property names to parameter values and writes them as a bpsim:PropertyParameters element,
 * with one bpsim:Property per entry that carries the name as its attribute and nests the
 * parameter's own export one level further in.
 */
package org.ralvovik.plugins.bpsim.scenario;

import java.util.Map;

import org.ralvovik.plugins.bpsim.parameter.Parameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class PropertyParameters {

	private Map <String, Parameter> property;

	public Map <String, Parameter> getProperty() {
		return property;
	}

	public void setProperty(Map <String, Parameter> property) {
		this.property = property;
	}
	
	public String exportPropertyParameters(int length){
		String ret = "";
		String lineSeparator = System.getProperty("line.separator");
		String indent = Util.Indent(length);
		String indent1 = Util.Indent(length + 1);
		
		ret = indent + "<bpsim:PropertyParameters>"+lineSeparator;
		
		// The map must be set before export. Entries follow the map's iteration order, and an
		// empty map still yields the outer element.
		for (String p : property.keySet()){
			ret += indent1 + "<bpsim:Property name="+ "\""+p+"\"" +">"+lineSeparator;
			ret+=	property.get(p).exportParameter(length+2);	
			ret += indent1 + "</bpsim:Property>"+lineSeparator;
		}
		
		ret += indent + "</bpsim:PropertyParameters>"+lineSeparator;
		return ret;
		
	}
	
}
