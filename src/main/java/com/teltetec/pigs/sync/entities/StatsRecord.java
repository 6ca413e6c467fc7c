/*
 * Holds per-pen statistics for a herd: two ids, four decimal measures and two counts. readFields,
 * called from the reader constructor, consumes eight columns in a fixed order, and toString emits
 * the same eight in the same order, so the two must change together. Only herdId and penId are
 * primitives; every measure and count is boxed and may be null.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class StatsRecord {
	private long herdId;
	private long penId;
	private Double ratio;
	private Double avgWeight;
	private Double energyTotal;
	private Double feedTotal;
	private Integer pigCount;
	private Integer sowCount;

	public StatsRecord(CsvReader reader) {
		readFields(reader);
	}

	public long getPenId() {
		return penId;
	}

	public long getHerdId() {
		return herdId;
	}

	public Integer getPigCount() {
		return pigCount;
	}

	public Integer getSowCount() {
		return sowCount;
	}

	public Double getAvgWeight() {
		return avgWeight;
	}

	public Double getEnergyTotal() {
		return energyTotal;
	}

	public Double getFeedTotal() {
		return feedTotal;
	}

	public Double getRatio() {
		return ratio;
	}

	protected void readFields(CsvReader reader) {
		// herdId and penId are unboxed from readLong into long setters, so a null in either throws
		// NullPointerException before the later columns are read.
		setHerdId(reader.readLong());
		setPenId(reader.readLong());
		setRatio(reader.readDouble());
		setAvgWeight(reader.readDouble());
		setEnergyTotal(reader.readDouble());
		setFeedTotal(reader.readDouble());
		setPigCount(reader.readInt());
		setSowCount(reader.readInt());
	}

	public void setPenId(long penId) {
		this.penId = penId;
	}

	public void setHerdId(long herdId) {
		this.herdId = herdId;
	}

	public void setPigCount(Integer pigCount) {
		this.pigCount = pigCount;
	}

	public void setSowCount(Integer sowCount) {
		this.sowCount = sowCount;
	}

	public void setAvgWeight(Double avgWeight) {
		this.avgWeight = avgWeight;
	}

	public void setEnergyTotal(Double energyTotal) {
		this.energyTotal = energyTotal;
	}

	public void setFeedTotal(Double feedTotal) {
		this.feedTotal = feedTotal;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	@Override
	public String toString() {
		// Every column goes through a CsvUtils formatter; there are no text fields, so nothing is
		// escaped.
		return CsvUtils.formatLong(herdId) + ',' + CsvUtils.formatLong(penId) + ',' + CsvUtils.formatDouble(ratio) + ',' + CsvUtils.formatDouble(avgWeight) + ',' + CsvUtils.formatDouble(energyTotal) + ',' + CsvUtils.formatDouble(feedTotal) + ',' + CsvUtils.formatInteger(pigCount) + ',' + CsvUtils.formatInteger(sowCount);
	}

	public StatsRecord() { }
}
