/*
 * Extends the sync event with nine columns: subject, three Double values, a session id and four
 * text columns. readFields first lets the base class consume its own columns from the shared
 * reader and then reads these nine in order. toString mirrors that by starting with the base class
 * text and appending the nine fields in the same order.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatDouble;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import com.teltetec.pigs.sync.events.SyncEvent;

public class ScaleEvent extends SyncEvent {

	private String subject;
	private Double weightValue;
	private Long sessionId;
	private Double scaleValue;
	private Double offset;
	private String locationCode;
	private String zone;
	private String note;
	private String detail;

	/**
	 * Leaves all nine fields null.
	 */
	public ScaleEvent() {
	}

	public void setOffset(Double offset) {
		this.offset = offset;
	}

	public void setWeightValue(Double value) {
		this.weightValue = value;
	}

	/**
	 * super.readFields must run first because the reader is sequential and the base class columns
	 * come before these; the nine reads below follow the order in which toString writes them.
	 */
	@Override
	protected void readFields(CsvReader reader) {
		super.readFields(reader);
		this.setSubject(reader.readString());
		this.setWeightValue(reader.readDouble());
		this.setSessionId(reader.readLong());
		this.setScaleValue(reader.readDouble());
		this.setOffset(reader.readDouble());
		this.setLocationCode(reader.readString());
		this.setZone(reader.readString());
		this.setNote(reader.readString());
		this.setDetail(reader.readString());
	}

	public String getNote() {
		return note;
	}

	public String getDetail() {
		return detail;
	}

	public String getSubject() {
		return subject;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public String getZone() {
		return zone;
	}

	public Long getSessionId() {
		return sessionId;
	}

	public Double getScaleValue() {
		return scaleValue;
	}

	public Double getOffset() {
		return offset;
	}

	public Double getWeightValue() {
		return weightValue;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}

	public void setScaleValue(Double scaleValue) {
		this.scaleValue = scaleValue;
	}

	/**
	 * Starts with the base class's toString and a separator, then appends each field through
	 * escapeCsv, formatDouble or formatLong.
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(super.toString()).append(",");
		buffer.append(escapeCsv(this.subject)).append(",");
		buffer.append(formatDouble(this.weightValue)).append(",");
		buffer.append(formatLong(this.sessionId)).append(",");
		buffer.append(formatDouble(this.scaleValue)).append(",");
		buffer.append(formatDouble(this.offset)).append(",");
		buffer.append(escapeCsv(this.locationCode)).append(",");
		buffer.append(escapeCsv(this.zone)).append(",");
		buffer.append(escapeCsv(this.note)).append(",");
		buffer.append(escapeCsv(this.detail)).append(",");
		return buffer.toString();
	}

	/**
	 * The implicit super() runs the base class's no-argument constructor first; this call then
	 * dispatches to this class's readFields, which in turn runs the base version before reading
	 * its own columns.
	 */
	public ScaleEvent(CsvReader reader) {
		this.readFields(reader);
	}

}
