/*
 * Holds one CSV row of a timestamp, a count and an active flag; the reader constructor fills the
 * fields in column order and toString writes them back in that same order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class ActivityRecord {
	long timestamp;
	int count;
	boolean active;

	public ActivityRecord(CsvReader reader) {
		setTimestamp(reader.readLongOrDefault(0L));
		// Unlike its neighbours, count has no fallback: intValue() is called on the readInt
		// result, so a null there throws NullPointerException.
		setCount(reader.readInt().intValue());
		setActive(reader.readBooleanOrDefault(false));
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getCount() {
		return count;
	}

	public boolean isActive() {
		return active;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return CsvUtils.formatLong(timestamp) + ',' + CsvUtils.formatInteger(count) + ',' + CsvUtils.formatBoolean(active);
	}

	public ActivityRecord() { }
}
