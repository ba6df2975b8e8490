/*
 * Holds an optional UUID and a collection of interval values, and writes them as a nested
 * bpsim:YerkesDodsonInterval element, asking each value to write itself at deeper indentation.
 */
package org.ralvovik.plugins.bpsim.extended;

import java.util.Collection;
import java.util.UUID;

import org.ralvovik.plugins.bpsim.utility.Util;

public class YerkesDodsonInterval {
	private UUID id;
	private Collection<YerkesDodsonIntervalValue> values;
	
	public UUID getId() {
		return id;
	}
	public void setId(UUID id) {
		this.id = id;
	}
	public Collection<YerkesDodsonIntervalValue> getValues() {
		return values;
	}
	public void setValues(Collection<YerkesDodsonIntervalValue> values) {
		this.values = values;
	}
	
	public String exportYerkesDodsonInterval(int i) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(i);
		
		String export = indent + "<bpsim:YerkesDodsonInterval";
		if (this.id != null) {
			export += " id=\"" + this.id + "\"";
		}
		export += ">" + eol;
		
		// Child depth from here on; called with i = 2, the interval tags sit at depth 2, the
		// wrapper at 3 and each value at 4.
		i++;
		indent = Util.Indent(i);
		
		// With a null collection the wrapper is omitted entirely, while an empty collection still
		// writes an empty wrapper.
		if (this.values != null) {
			export += indent + "<bpsim:YerkesDodsonIntervalValues>" + eol;
			
			for (YerkesDodsonIntervalValue ydics : this.values) {
				export += ydics.exportYerkesDodsonIntervalValue(i+1);
			}
			
			export += indent + "</bpsim:YerkesDodsonIntervalValues>" + eol;
		}
		
		// Back to the depth the opening tag used, so the closing tag lines up with it.
		indent = Util.Indent(i-1);
		
		export += indent + "</bpsim:YerkesDodsonInterval>" + eol;
		
		return export;
	}
}
