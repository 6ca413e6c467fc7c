/*
 * Pairs a numeric key with a text value, filled from a CSV reader or from a two-element array, and
 * written back as the key followed by the escaped value.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class KeyValueRecord2 {
	private long key;
	private String value;

	public KeyValueRecord2(CsvReader reader) {
		setKey(reader.readLong());
		setValue(reader.readString());
	}

	public long getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setKey(long key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return CsvUtils.formatLong(key) + ',' + CsvUtils.escapeCsv(value);
	}

	/**
	 * values[0] must be a non-null Long and values[1] a String or null; any other types throw
	 * ClassCastException.
	 */
	public KeyValueRecord2(Object[] values) {
		setKey(((Long)values[0]).longValue());
		setValue((String)values[1]);
	}

}
