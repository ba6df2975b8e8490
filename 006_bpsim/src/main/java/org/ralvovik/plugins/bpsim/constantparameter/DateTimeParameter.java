/*
 * Renders a date constant as one self-closing bpsim:DateTimeParameter element, with the same rules
 * for validFor, result, instance, indent and line ending as the other constant exports. The
 * formatter is created per instance from the pattern field.
 */
package org.ralvovik.plugins.bpsim.constantparameter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ralvovik.plugins.bpsim.parameter.ConstantParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class DateTimeParameter extends ConstantParameter<Date> {

	private final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	private final SimpleDateFormat sdf = new SimpleDateFormat(ISO_FORMAT);

	public String exportDateTime(int n) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);
		String export = indent + "<bpsim:DateTimeParameter ";
		if (null != getValidFor()) {
			export += "validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\" ";
		}
		// Formats the date in the JVM's default time zone to whole seconds, with no offset and no
		// milliseconds.
		export += "value=\"" + sdf.format(getValue()) + "\"";
		if (null != getResult()) {
			export += " result=\"" + getResult() + "\"";
		}
		if (null != getInstance()) {
			export += " instance=\"" + getInstance() + "\"";
		}
		export += "/>" + eol;
		return export;
	}
}
