// Stands in for the tsp.eventlog process-repository library (not served by any registry).
package tsp.eventlog.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A process-fragment query, parsed from text of the form
 * 
 * <pre>
 * query := label ':' item* ':' INT
 * item  := ('+' | '-') ( label | '[' name ':' label '=' label ']' )
 * label := quote text quote        (quote is ' or &#8216; or &#8217;)
 * </pre>
 * 
 * The first label names the activity the fragment is anchored at, INT (at least 1) is the zone
 * radius k of the fragment. A '+' item must be matched inside the fragment, a '-' item is cut out
 * of it. A bracket item matches an activity whose events carry the attribute key=value; its name is
 * free text.
 */
public class LogsQuery {

	/** One '+' or '-' item: an activity label, or an attribute key=value. */
	public static class Item {
		private final boolean required;
		private final String label;
		private final String key;
		private final String value;

		Item(boolean required, String label, String key, String value) {
			this.required = required;
			this.label = label;
			this.key = key;
			this.value = value;
		}

		public boolean isRequired() {
			return required;
		}

		/** The activity label, or null for an attribute item. */
		public String getLabel() {
			return label;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	private final String text;
	private int pos;
	private final String target;
	private final List<Item> items = new ArrayList<Item>();
	private final int k;

	/**
	 * @throws IllegalArgumentException
	 *             on a syntax error, naming its position
	 */
	public LogsQuery(String text) {
		this.text = text;
		target = label();
		expect(':');
		while (peek() == '+' || peek() == '-') {
			boolean required = text.charAt(pos++) == '+';
			if (peek() == '[') {
				pos++;
				int colon = text.indexOf(':', pos);
				if (colon < 0) {
					throw error("':' after the item name");
				}
				pos = colon + 1;
				String key = label();
				expect('=');
				String value = label();
				expect(']');
				items.add(new Item(required, null, key, value));
			} else {
				items.add(new Item(required, label(), null, null));
			}
		}
		expect(':');
		peek();
		int start = pos;
		while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
			pos++;
		}
		if (start == pos || Integer.parseInt(text.substring(start, pos)) < 1) {
			throw error("a zone radius of at least 1");
		}
		k = Integer.parseInt(text.substring(start, pos));
		if (peek() != 0) {
			throw error("the end of the query");
		}
	}

	private char peek() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	private void expect(char c) {
		if (peek() != c) {
			throw error("'" + c + "'");
		}
		pos++;
	}

	private static boolean isQuote(char c) {
		return c == '\'' || c == '\u2018' || c == '\u2019';
	}

	private String label() {
		if (!isQuote(peek())) {
			throw error("a quoted label");
		}
		int start = ++pos;
		while (pos < text.length() && !isQuote(text.charAt(pos))) {
			pos++;
		}
		if (pos == text.length()) {
			throw error("a closing quote");
		}
		return text.substring(start, pos++);
	}

	private IllegalArgumentException error(String expected) {
		return new IllegalArgumentException("Query syntax error at position " + pos + ": expected " + expected);
	}

	public String getTarget() {
		return target;
	}

	public List<Item> getItems() {
		return items;
	}

	public int getK() {
		return k;
	}
}
