// Stands in for the XES event-log library: a date attribute; its text is an xs:dateTime with milliseconds and offset.
package org.deckfour.xes.model.impl;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.deckfour.xes.model.XAttributeTimestamp;

public class XAttributeTimestampImpl extends XAttributeImpl implements XAttributeTimestamp {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

	private long millis;

	/**
	 * Unlike OpenXES, where timestamp attributes can also carry an extension and meta-attributes,
	 * this one holds only a key and milliseconds.
	 */
	public XAttributeTimestampImpl(String key, Date value) {
		this(key, value.getTime());
	}

	public XAttributeTimestampImpl(String key, long millis) {
		super(key);
		this.millis = millis;
	}

	public Date getValue() {
		return new Date(millis);
	}

	public void setValue(Date value) {
		this.millis = value.getTime();
	}

	public long getValueMillis() {
		return millis;
	}

	protected Comparable<?> value() {
		return millis;
	}

	public String toString() {
		return FORMAT.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
	}
}
