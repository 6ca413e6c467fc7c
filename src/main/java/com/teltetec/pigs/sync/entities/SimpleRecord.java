/*
 * Five-column record holding a number, three text values and an enabled flag, read from a
 * CsvReader in that order and written back by toString as one comma-separated line in the same
 * order.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatBoolean;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class SimpleRecord {

	private long number;
	private boolean enabled;
	private String first;
	private String second;
	private String third;

	public SimpleRecord() {
	}

	/**
	 * The reads are sequential, so their order must match toString; enabled passes false as its
	 * fallback, while the three strings are stored as read.
	 */
	private void readFields(CsvReader reader) {
		this.setNumber(reader.readLong());
		this.setFirst(reader.readString());
		this.setSecond(reader.readString());
		this.setThird(reader.readString());
		this.setEnabled(reader.readBooleanOrDefault(false));
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	public long getNumber() {
		return this.number;
	}

	public String getThird() {
		return third;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public void setThird(String third) {
		this.third = third;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		// number is primitive and appended directly; the other fields go through escapeCsv or
		// formatBoolean.
		buffer.append(this.number).append(",");
		buffer.append(escapeCsv(this.first)).append(",");
		buffer.append(escapeCsv(this.second)).append(",");
		buffer.append(escapeCsv(this.third)).append(",");
		buffer.append(formatBoolean(this.enabled));
		return buffer.toString();
	}

	public SimpleRecord(CsvReader reader) {
		this.readFields(reader);
	}

}
