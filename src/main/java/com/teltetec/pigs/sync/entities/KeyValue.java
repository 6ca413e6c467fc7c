/*
 * A package-private pair of strings that load reads from two consecutive columns; toString writes
 * them back as two escaped columns in the same order.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;

class KeyValue {
	private String first;
	private String second;

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	/**
	 * Only the implicit no-argument constructor exists, so a caller creates the object first and
	 * then calls load.
	 */
	protected void load(CsvReader reader) {
		setFirst(reader.readString());
		setSecond(reader.readString());
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	@Override
	public String toString() {
		return escapeCsv(first) + "," + escapeCsv(second);
	}
}
