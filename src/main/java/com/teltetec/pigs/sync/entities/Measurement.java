/*
 * Holds one measurement record of eight values and converts it to and from a comma-separated row.
 * The reader constructor delegates to load, which reads columns in the same order toString writes
 * them, so the two methods must be changed together. The no-argument constructor leaves fields at
 * their Java defaults for the setters.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatDate;
import static com.teltetec.pigs.sync.CsvUtils.formatDouble;
import static com.teltetec.pigs.sync.CsvUtils.formatInteger;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class Measurement {
	private long recordNumber;
	private Long sessionId;
	private String operator;
	private int count;
	private Double weight;
	private Long animalId;
	private Date measuredAt;
	private String note;

	public Date getMeasuredAt() {
		return measuredAt;
	}

	public Long getAnimalId() {
		return animalId;
	}

	public int getCount() {
		return count;
	}

	public String getOperator() {
		return operator;
	}

	public long getRecordNumber() {
		return recordNumber;
	}

	public Long getSessionId() {
		return sessionId;
	}

	public String getNote() {
		return note;
	}

	public Double getWeight() {
		return weight;
	}

	/**
	 * load is protected rather than private, so a subclass can call it to refill an instance from
	 * the reader's next columns.
	 */
	protected void load(CsvReader reader) {
		// The order here is record number, session, operator, count, weight, animal, measured-at
		// date and note, matching toString.
		setRecordNumber(reader.readLong());
		setSessionId(reader.readLong());
		setOperator(reader.readString());
		setCount(reader.readInt());
		setWeight(reader.readDouble());
		setAnimalId(reader.readLong());
		setMeasuredAt(reader.readDate());
		setNote(reader.readString());
	}

	public void setMeasuredAt(Date measuredAt) {
		this.measuredAt = measuredAt;
	}

	public void setAnimalId(Long animalId) {
		this.animalId = animalId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setRecordNumber(long recordNumber) {
		this.recordNumber = recordNumber;
	}

	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Measurement() {
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		String shortSep = ",";
		// recordNumber is appended as plain decimal text. count, though also a primitive, is boxed
		// so it goes through formatInteger like the other numbers.
		return recordNumber + shortSep + formatLong(sessionId) + shortSep + escapeCsv(operator) + shortSep
				+ formatInteger(count) + shortSep + formatDouble(weight) + shortSep + formatLong(animalId) + shortSep
				+ formatDate(measuredAt) + shortSep + escapeCsv(note);
	}

	public Measurement(CsvReader reader){
		load(reader);
	}
}
