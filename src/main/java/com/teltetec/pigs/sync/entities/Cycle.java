/*
 * Holds one cycle record and converts it to and from a comma-separated row of ten columns. The
 * reader constructor and toString use the same column order, so rows written by toString line up
 * column for column with what the constructor reads. The three ids and day are primitives read
 * through the OrDefault calls with 0 as the fallback, while weight, backfat, start date and parity
 * are wrapper or Date fields.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatDate;
import static com.teltetec.pigs.sync.CsvUtils.formatDouble;
import static com.teltetec.pigs.sync.CsvUtils.formatInteger;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class Cycle {
	private long cycleId;
	private long sowId;
	private long boarId;
	private String cycleType;
	private int day;
	private Double weight;
	private Double backfat;
	private String note;
	private Date startDate;
	private Integer parity;

	// id,sow,boar,cycle_type,day,weight,backfat,note,start_date,parity
	public Cycle(CsvReader reader) {
		// The id columns and day feed primitive fields, which cannot hold null, so they use the
		// OrDefault reads with 0 rather than readLong or readInt.
		setCycleId(reader.readLongOrDefault(0));
		setSowId(reader.readLongOrDefault(0));
		setBoarId(reader.readLongOrDefault(0));
		setCycleType(reader.readString());
		setDay(reader.readIntOrDefault(0));
		// Weight and backfat are Double wrappers, so readDouble's result is stored without
		// unboxing; parity below is an Integer for the same reason.
		setWeight(reader.readDouble());
		setBackfat(reader.readDouble());
		setNote(reader.readString());
		setStartDate(reader.readDate());
		setParity(reader.readInt());
	}

	public Date getStartDate() {
		return startDate;
	}

	public Integer getParity() {
		return parity;
	}

	public String getNote() {
		return note;
	}

	public long getCycleId() {
		return cycleId;
	}

	public long getBoarId() {
		return boarId;
	}

	public int getDay() {
		return day;
	}

	public Double getWeight() {
		return weight;
	}

	public String getCycleType() {
		return cycleType;
	}

	public Double getBackfat() {
		return backfat;
	}

	public long getSowId() {
		return sowId;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setParity(Integer parity) {
		this.parity = parity;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setCycleId(long cycleId) {
		this.cycleId = cycleId;
	}

	public void setBoarId(long boarId) {
		this.boarId = boarId;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public void setCycleType(String cycleType) {
		this.cycleType = cycleType;
	}

	public void setBackfat(Double backfat) {
		this.backfat = backfat;
	}

	public void setSowId(long sowId) {
		this.sowId = sowId;
	}

	public Cycle() {
	}

	@Override
	public String toString() {
		String shortSep = ",";
		// The primitive ids and day are boxed to Long and Integer here so they go through the same
		// format helpers as the wrapper fields; they are never null at this point.
		return formatLong(cycleId) + shortSep + formatLong(sowId) + shortSep + formatLong(boarId) + shortSep
				+ escapeCsv(cycleType) + shortSep + formatInteger(day) + shortSep + formatDouble(weight) + shortSep
				+ formatDouble(backfat) + shortSep + escapeCsv(note) + shortSep + formatDate(startDate) + shortSep
				+ formatInteger(parity);
	}
}
