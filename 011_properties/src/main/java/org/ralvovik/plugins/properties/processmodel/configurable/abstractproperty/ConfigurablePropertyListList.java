package org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty;

import java.util.ArrayList;
import java.util.List;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.auxiliary.XMLHelper;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;

/**
 * Configurable property whose entries are lists of mixed values (String, Double, Integer, Boolean,
 * Distribution). It is stored as a pair of element lists and removable lists.
 */
public abstract class ConfigurablePropertyListList
		extends
		ConfigurablePropertyList<List<Object>> {

	/**
	 * This method converts a {@link Pair} to a xml String using
	 * {@link #marshall(Pair) marshall}.
	 * 
	 * @param value
	 *            The {@link Pair} to be converted to xml
	 * @return The xml representation of the {@link Pair}
	 */
	@Override
	public String marshall(Object value) {
		return marshall((Pair<List<List<Object>>, List<List<Object>>>) value);
	}

	@Override
	public Pair<List<List<Object>>, List<List<Object>>> getDefaultValue() {
		return new Pair<List<List<Object>>, List<List<Object>>>(
				new ArrayList<List<Object>>(), new ArrayList<List<Object>>());
	}

	/**
	 * Wraps the element lists and the removable lists in their own tags. This is the layout
	 * unmarshall reads back.
	 */
	public String marshall(Pair<List<List<Object>>, List<List<Object>>> elements) {
		String ret = "<valueEntryElements>\n";
		ret += marshall(elements.getFirst());
		ret += "</valueEntryElements>\n";
		ret += "<valueEntryRemovable>\n";
		ret += marshall(elements.getSecond());
		ret += "</valueEntryRemovable>\n";
		return ret;
	}

	/**
	 * This method converts a xml String to a {@link Pair} of the element lists
	 * and the removable lists.
	 * 
	 * @param xml
	 *            The xml to be converted
	 * @return The {@link Pair} represented by the xml
	 */
	@Override
	public Object unmarshall(String xml) {
		String first = xml.substring(xml.indexOf("<valueEntryElements>")
				+ "<valueEntryElements>".length(), xml
				.indexOf("</valueEntryElements>"));
		String second = xml.substring(xml.indexOf("<valueEntryRemovable>")
				+ "<valueEntryRemovable>".length(), xml
				.indexOf("</valueEntryRemovable>"));
		return new Pair<List<List<Object>>, List<List<Object>>>(
				unmarshallPrivate(first), unmarshallPrivate(second));
	}

	/**
	 * Each inner list becomes one elementValue tag with attributes named type_index. For example
	 * ["a", 2.0] gives elementString_0 = "a" elementDouble_1 = "2.0". A null or any other type
	 * throws NullPointerException.
	 */
	public String marshall(List<List<Object>> elements) {
		String ret = "";
		for (List<Object> element : elements) {
			ret += "<elementValue ";
			int index = 0;
			for (Object o : element) {
				if (o instanceof String)
					ret += "elementString" + "_" + index + " = \""
							+ XMLHelper.escape((String) o) + "\" ";
				else if (o instanceof Double)
					ret += "elementDouble" + "_" + index + " = \""
							+ XMLHelper.escape(((Double) o).doubleValue() + "")
							+ "\" ";
				else if (o instanceof Integer)
					ret += "elementInteger" + "_" + index + " = \""
							+ XMLHelper.escape(((Integer) o).intValue() + "")
							+ "\" ";
				else if (o instanceof Boolean)
					ret += "elementBoolean" + "_" + index + " = \""
							+ XMLHelper.escape(((Boolean) o).booleanValue() + "")
							+ "\" ";
				else if (o instanceof Distribution)
					ret += "elementDistribution" + "_" + index + " = \""
							+ XMLHelper.escape(((Distribution) o).distributionValue())
							+ "\"";
				else
					throw new NullPointerException("Conversion for type: "
							+ o.getClass().getName() + " undefined");
				index++;
			}
			ret += "/>\n";
		}
		return ret;
	}
	
	private List<List<Object>> unmarshallPrivate(String xml) {
		List<List<Object>> ret = new ArrayList<List<Object>>();
		// Splitting on the tag name leaves the text before the first tag as a piece with no
		// values, which is skipped below.
		String elements[] = xml.split("<elementValue");
		for(String element : elements) {
			// the text before the first element holds no values
			if(element.trim().isEmpty())
				continue;
			List<Object> retElem = new ArrayList<Object>();
			// Splitting on "element" where it starts an attribute name yields one piece per
			// attribute, shaped like String_0 = "a".
			String elem[] = element.split("element(?=[A-Za-z]+_\\d+ = \")");		
			int index = 0;
			for(String s : elem) {
				if(s.trim().isEmpty() || s.trim().equals("/>"))
					continue;
				Object o = null;
				// The type is the text before the first underscore. The index is the text up to "
				// = ", and the value is the text between the first pair of quotes.
				String type = s.split("_")[0];
				String indexS = s.split("_")[1].split(" = ")[0];
				String value = s.split("\"")[1];
				int indexInt = Integer.parseInt(indexS);
				if(type.equalsIgnoreCase("String"))
					o = new String(XMLHelper.unescape(value));
				else if(type.equalsIgnoreCase("Double"))
					o = new Double(XMLHelper.unescape(value));
				else if(type.equalsIgnoreCase("Integer"))
					o = new Integer(XMLHelper.unescape(value));
				else if(type.equalsIgnoreCase("Boolean"))
					o = new Boolean(XMLHelper.unescape(value));
				else if(type.equalsIgnoreCase("Distribution"))
					o = new Distribution(XMLHelper.unescape(value));
				else
					throw new NullPointerException("Conversion for type: "
							+ type + " undefined");
				// Attributes must arrive in index order 0, 1, 2 and so on. Any gap or reordering
				// throws.
				if(index != indexInt)
					throw new NullPointerException("We have an index inconsistency");
				retElem.add(o);
				index++;
			}
			ret.add(retElem);
		}
		return ret;
	}
}
