/*
 * Maps one CSV row of an event to typed fields and back. The reader constructor delegates to
 * readFields, which takes eight columns in a fixed order, and toString emits the same eight in the
 * same order, so changing one sequence without the other shifts every later column.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class EventRecord4 {
	private long eventId;
	private String label;
	private long startTime;
	private long endTime;
	private Long duration;
	private Long ownerId;
	private String description;
	private Date eventDate;

	public EventRecord4(CsvReader reader) {
		readFields(reader);
	}

	private void readFields(CsvReader reader) {
		setEventId(reader.readLongOrDefault(0L));
		setLabel(reader.readString());
		// startTime and endTime are auto-unboxed from readLong into long setters, so a null there
		// throws NullPointerException, while duration and ownerId go to Long setters and keep a
		// null.
		setStartTime(reader.readLong());
		setEndTime(reader.readLong());
		setDuration(reader.readLong());
		setDescription(reader.readString());
		setEventDate(reader.readDate());
		setOwnerId(reader.readLong());
	}

	public String getDescription() {
		return description;
	}

	public Date getEventDate() {
		return eventDate;
	}

	public long getEventId() {
		return eventId;
	}

	public String getLabel() {
		return label;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public Long getDuration() {
		return duration;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	@Override
	public String toString() {
		// eventId is appended by plain string concatenation; every other column passes through a
		// CsvUtils formatter, with label and description escaped as free text.
		return eventId + "," + CsvUtils.escapeCsv(label) + ',' + CsvUtils.formatLong(startTime) + "," + CsvUtils.formatLong(endTime) + ',' + CsvUtils.formatLong(duration) + ',' + CsvUtils.escapeCsv(description) + ',' + CsvUtils.formatDate(eventDate) + ',' + CsvUtils.formatLong(ownerId);
	}

	public EventRecord4() { }
}
