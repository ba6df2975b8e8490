// Stands in for the XES event-log library: a date attribute; its text is an xs:dateTime with milliseconds and offset.
package org.deckfour.xes.model.impl;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

import org.deckfour.xes.model.XAttributeTimestamp;

public class XAttributeTimestampImpl extends XAttributeImpl implements XAttributeTimestamp {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

	private long millis;

	public XAttributeTimestampImpl(String key, Date value) {
		this(key, value.getTime());
	}

	public XAttributeTimestampImpl(String key, long millis) {
		super(key);
		this.millis = millis;
	}

	/** Reads an xs:dateTime; without an offset the local time zone is taken. */
	public static Date parseDate(String text) {
		String s = text.trim();
		try {
			return Date.from(OffsetDateTime.parse(s).toInstant());
		} catch (DateTimeParseException e) {
			return Date.from(LocalDateTime.parse(s).atZone(ZoneId.systemDefault()).toInstant());
		}
	}

	/** Writes an xs:dateTime in the local time zone. */
	public static String formatDate(Date date) {
		return FORMAT.format(Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()));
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
		return formatDate(getValue());
	}
}
