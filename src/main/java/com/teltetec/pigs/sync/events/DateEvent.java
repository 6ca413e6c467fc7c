/*
 * Extends the base sync event with a sequence number, a timestamp and an active flag. readFields
 * reads them from the CSV reader after the superclass's columns, and toString writes them back in
 * the same sequence, date and boolean order, so a written line parses back into the same values.
 */
package com.teltetec.pigs.sync.events;

import java.util.Date;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class DateEvent extends SyncEvent {
	private long sequence;
	private Date stamp;
	private boolean active;

	public DateEvent() {
	}

	/**
	 * super.readFields must run first so the reader sits at the sequence column; reordering these
	 * reads would put values into the wrong fields.
	 */
	@Override
	protected void readFields(CsvReader reader) {
		super.readFields(reader);
		setSequence(reader.readLong());
		setStamp(reader.readDate());
		setActive(reader.readBoolean());
	}

	public long getSequence() {
		return sequence;
	}

	public Date getStamp() {
		return stamp;
	}

	public boolean isActive() {
		return active;
	}

	public void setSequence(long value) {
		sequence = value;
	}

	public void setActive(boolean value) {
		active = value;
	}

	public void setStamp(Date value) {
		stamp = value;
	}

	@Override
	public String toString() {
		return super.toString() + "," + sequence + "," + CsvUtils.formatDate(stamp) + "," + CsvUtils.formatBoolean(active);
	}

	public DateEvent(CsvReader reader) {
		readFields(reader);
	}
}
