/*
 * Holds one count entry of four columns, read from a CsvReader in the order count, day, kind,
 * details, and written back by toString as one comma-separated line in that same order. The
 * no-argument constructor leaves count and kind at 0 and the date and details null, for callers
 * that fill them with the setters.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatDayStamp;
import static com.teltetec.pigs.sync.CsvUtils.formatShort;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class CountEvent {

	private short kind;
	private short count;
	private Date when;
	private String details;

	public CountEvent(CsvReader reader) {
		this.readFields(reader);
	}

	/**
	 * The reader is consumed in sequence, so this order must match toString's column order; count
	 * and kind both pass 0 as their fallback.
	 */
	private void readFields(CsvReader reader) {
		this.setCount(reader.readShortOrDefault((short) 0));
		this.setWhen(reader.readDay());
		this.setKind(reader.readShortOrDefault((short) 0));
		this.setDetails(reader.readString());
	}

	public Date getWhen() {
		return this.when;
	}

	public short getKind() {
		return this.kind;
	}

	public short getCount() {
		return this.count;
	}

	public String getDetails() {
		return this.details;
	}

	public void setWhen(Date when) {
		this.when = when;
	}

	public void setKind(short kind) {
		this.kind = kind;
	}

	public void setCount(short count) {
		this.count = count;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(this.count).append(",");
		buffer.append(formatDayStamp(this.when)).append(",");
		buffer.append(formatShort(this.kind)).append(",");
		buffer.append(escapeCsv(this.details));
		return buffer.toString();
	}

	public CountEvent() {

	}

}
