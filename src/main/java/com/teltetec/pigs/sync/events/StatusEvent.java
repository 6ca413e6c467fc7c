/*
 * Holds a status row: a long id, text and note, three nullable integer sizes and a code.
 * readFields reads these seven columns after the superclass's ones, toString writes them in the
 * same order, and HasOwnerId exposes the status id as the owner id.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class StatusEvent extends SyncEvent implements HasOwnerId {
	private long statusId;
	private String statusText;
	private String statusNote;
	private Integer sizeA;
	private Integer sizeB;
	private Integer sizeC;
	private String statusCode;

	public StatusEvent() {
	}

	/**
	 * Autoboxes statusId, so the owner id is never null; a no-arg instance reports 0.
	 */
	@Override
	public Long getOwnerId() {
		return statusId;
	}

	/**
	 * Unlike the other readFields overrides here, this one is public, so any caller can refill an
	 * existing instance from a reader.
	 */
	@Override
	public void readFields(CsvReader reader) {
		super.readFields(reader);
		setStatusId(reader.readLong());
		setStatusText(reader.readString());
		setStatusNote(reader.readString());
		setSizeA(reader.readInt());
		setSizeB(reader.readInt());
		setSizeC(reader.readInt());
		setStatusCode(reader.readString());
	}

	public String getStatusNote() {
		return statusNote;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusText() {
		return statusText;
	}

	public Integer getSizeB() {
		return sizeB;
	}

	public Integer getSizeC() {
		return sizeC;
	}

	public Integer getSizeA() {
		return sizeA;
	}

	public void setStatusNote(String value) {
		statusNote = value;
	}

	public void setStatusCode(String value) {
		statusCode = value;
	}

	public void setStatusId(long value) {
		statusId = value;
	}

	public void setStatusText(String value) {
		statusText = value;
	}

	public void setSizeB(Integer value) {
		sizeB = value;
	}

	public void setSizeC(Integer value) {
		sizeC = value;
	}

	public void setSizeA(Integer value) {
		sizeA = value;
	}

	/**
	 * statusId is boxed so it can go through formatLong, the same helper used for the nullable
	 * Long columns in the other event classes.
	 */
	@Override
	public String toString() {
		return super.toString() + "," + CsvUtils.formatLong(statusId) + "," + CsvUtils.escapeCsv(statusText) + "," + CsvUtils.escapeCsv(statusNote) + ","
				+ CsvUtils.formatInteger(sizeA) + "," + CsvUtils.formatInteger(sizeB) + "," + CsvUtils.formatInteger(sizeC) + ","
				+ CsvUtils.escapeCsv(statusCode);
	}

	public StatusEvent(CsvReader reader) {
		readFields(reader);
	}
}
