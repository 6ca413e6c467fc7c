/*
 * Adds one long serial column after the superclass's CSV part; readFields and toString both handle
 * it last, so serial 42 appends ",42" to the superclass text.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class SerialEvent extends SyncEvent {
	private long serial;

	public SerialEvent() {
	}

	@Override
	protected void readFields(CsvReader reader) {
		super.readFields(reader);
		setSerial(reader.readLong());
	}

	public long getSerial() {
		return serial;
	}

	public void setSerial(long value) {
		serial = value;
	}

	@Override
	public String toString() {
		return super.toString() + "," + serial;
	}

	public SerialEvent(CsvReader reader) {
		readFields(reader);
	}
}
