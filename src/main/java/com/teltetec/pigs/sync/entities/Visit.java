/*
 * Holds one visit record and converts it to and from an eight-column comma-separated row. load,
 * called only from the CsvReader constructor, reads the columns in the order toString writes them.
 * The two ids and the paid flag are primitives read with OrDefault fallbacks of 0 and false. cost
 * and pigId are Long wrappers.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatBoolean;
import static com.teltetec.pigs.sync.CsvUtils.formatDate;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class Visit {

	private long visitId;
	private long veterinarianId;
	private Date visitDate;
	private Long cost;
	private boolean paid;
	private String reason;
	private String diagnosis;
	private Long pigId;

	private void load(CsvReader reader) {
		// Both ids are primitive longs, so they use readLongOrDefault with 0 rather than readLong.
		setVisitId(reader.readLongOrDefault(0));
		setVeterinarianId(reader.readLongOrDefault(0));
		setVisitDate(reader.readDate());
		// cost is a Long, so readLong's result is kept without unboxing; toString writes it back
		// through formatLong.
		setCost(reader.readLong());
		setPaid(reader.readBooleanOrDefault(false));
		setReason(reader.readString());
		setDiagnosis(reader.readString());
		setPigId(reader.readLong());
	}

	public Long getCost() {
		return cost;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public Date getVisitDate() {
		return visitDate;
	}

	public long getVisitId() {
		return visitId;
	}

	public Long getPigId() {
		return pigId;
	}

	public String getReason() {
		return reason;
	}

	public long getVeterinarianId() {
		return veterinarianId;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setCost(Long cost) {
		this.cost = cost;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public void setVisitDate(Date visitDate) {
		this.visitDate = visitDate;
	}

	public void setVisitId(long visitId) {
		this.visitId = visitId;
	}

	public void setPigId(Long pigId) {
		this.pigId = pigId;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void setVeterinarianId(long veterinarianId) {
		this.veterinarianId = veterinarianId;
	}

	@Override
	public String toString() {
		String shortSep = ",";
		// visitId and veterinarianId are appended as plain decimal text, e.g. 7 and 3 start the
		// row as "7,3,". cost and pigId go through formatLong.
		return visitId + shortSep + veterinarianId + shortSep + formatDate(visitDate) + shortSep + formatLong(cost)
				+ shortSep + formatBoolean(paid) + shortSep + escapeCsv(reason) + shortSep + escapeCsv(diagnosis)
				+ shortSep + formatLong(pigId);
	}

	public Visit() {
	}

	public Visit(CsvReader reader) {
		load(reader);
	}
}
