/*
 * Gives configurable String-list properties their cloning and xml reading. A value is a Pair of
 * the element list and the removable list, and each half is cloned or read by PropertyListString,
 * so both halves go through the same code. Any exception in either step is printed, and the method
 * then returns null instead of a Pair.
 */
package org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty;

import java.util.List;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyListString;

public abstract class ConfigurablePropertyListString extends
		ConfigurablePropertyList<String> {

	@Override
	public Pair<List<String>, List<String>> clone(Object element) {
		// Clone
		try {
			// A new PropertyListString is created by reflection for each half, and its clone
			// method copies that list.
			List<String> first = ((PropertyListString) ((Class) PropertyListString.class)
					.newInstance()).clone(((Pair<List<String>, List<String>>) element).getFirst());
			List<String> second = ((PropertyListString) ((Class) PropertyListString.class)
					.newInstance()).clone(((Pair<List<String>, List<String>>) element).getSecond());
			return new Pair<List<String>, List<String>>(first, second);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Object unmarshall(String xml) {
		try {
			// The text between the valueEntryElements tags is cut out. If the closing tag is
			// absent, indexOf gives -1 and substring throws, which the catch turns into null.
			String s = xml.substring(xml.indexOf("<valueEntryElements>")
					+ "<valueEntryElements>".length(), xml
					.indexOf("</valueEntryElements>"));
			List<String> first = (List<String>) PropertyListString
					.unmarshallStatic(s);
			// The removable list is read the same way from the valueEntryRemovable tags, reusing
			// s.
			s = xml.substring(xml.indexOf("<valueEntryRemovable>")
					+ "<valueEntryRemovable>".length(), xml
					.indexOf("</valueEntryRemovable>"));
			List<String> second = (List<String>) PropertyListString
					.unmarshallStatic(s);
			return new Pair<List<String>, List<String>>(first, second);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
