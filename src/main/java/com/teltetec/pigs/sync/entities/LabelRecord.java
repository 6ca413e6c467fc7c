/*
 * Reads an id, a name and a note from three CSV columns and writes them back in the same order,
 * escaping the two text fields.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class LabelRecord {
	private long recordId;
	private String name;
	private String note;

	public LabelRecord(CsvReader reader) {
		readFields(reader);
	}

	public long getRecordId() {
		return recordId;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	protected void readFields(CsvReader reader) {
		// recordId is a primitive, so readLong's result is unboxed and a null throws
		// NullPointerException; name and note may be null.
		setRecordId(reader.readLong());
		setName(reader.readString());
		setNote(reader.readString());
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public String toString() {
		return CsvUtils.formatLong(recordId) + ',' + CsvUtils.escapeCsv(name) + ',' + CsvUtils.escapeCsv(note);
	}

	public LabelRecord() { }
}
