/*
 * Adds one long count column after the superclass's CSV part: readFields reads it last, and
 * toString appends it last, so a count of 5 ends the line with ",5".
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class CountEvent extends SyncEvent {
	private long count;

	public CountEvent() {
	}

	@Override
	protected void readFields(CsvReader reader) {
		super.readFields(reader);
		setCount(reader.readLong());
	}

	public long getCount() {
		return count;
	}

	public void setCount(long value) {
		count = value;
	}

	@Override
	public String toString() {
		return super.toString() + "," + count;
	}

	public CountEvent(CsvReader reader) {
		readFields(reader);
	}
}
