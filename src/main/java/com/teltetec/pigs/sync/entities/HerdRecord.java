/*
 * Carries one herd row of eleven CSV columns. The reader constructor calls the private readFields,
 * which takes the columns in a fixed order, and toString writes them back in that order, with
 * label and note escaped as text. herdId and count are primitives and must be present in the
 * input; the other fields are boxed and can stay null.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class HerdRecord {
	long herdId;
	Long pigCount;
	Long penId;
	int count;
	Double rate;
	Long totalWeight;
	Date date;
	String label;
	String note;
	Long farmId;
	Integer rank;

	private void readFields(CsvReader reader) {
		// readLong's result is auto-unboxed into the long parameter, so a null herdId throws
		// NullPointerException here.
		setHerdId(reader.readLong());
		setPigCount(reader.readLong());
		setPenId(reader.readLong());
		// count is likewise required: intValue() is called on the readInt result with no null
		// check.
		setCount(reader.readInt().intValue());
		setRate(reader.readDouble());
		setTotalWeight(reader.readLong());
		setDate(reader.readDate());
		setLabel(reader.readString());
		setNote(reader.readString());
		setFarmId(reader.readLong());
		setRank(reader.readInt());
	}

	public Date getDate() {
		return date;
	}

	public Long getTotalWeight() {
		return totalWeight;
	}

	public Integer getRank() {
		return rank;
	}

	public int getCount() {
		return count;
	}

	public String getLabel() {
		return label;
	}

	public Long getPigCount() {
		return pigCount;
	}

	public long getHerdId() {
		return herdId;
	}

	public Long getPenId() {
		return penId;
	}

	public Long getFarmId() {
		return farmId;
	}

	public String getNote() {
		return note;
	}

	public Double getRate() {
		return rate;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setTotalWeight(Long totalWeight) {
		this.totalWeight = totalWeight;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPigCount(Long pigCount) {
		this.pigCount = pigCount;
	}

	public void setHerdId(long herdId) {
		this.herdId = herdId;
	}

	public void setPenId(Long penId) {
		this.penId = penId;
	}

	public void setFarmId(Long farmId) {
		this.farmId = farmId;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}

	@Override
	public String toString() {
		// herdId and count are primitives, so herdId is concatenated directly and formatInteger
		// receives count boxed, never null.
		return herdId + "," + CsvUtils.formatLong(pigCount) + ',' + CsvUtils.formatLong(penId) + ',' + CsvUtils.formatInteger(count) + ',' + CsvUtils.formatDouble(rate) + ',' + CsvUtils.formatLong(totalWeight) + ',' + CsvUtils.formatDate(date) + ',' + CsvUtils.escapeCsv(label) + ',' + CsvUtils.escapeCsv(note) + ',' + CsvUtils.formatLong(farmId) + ',' + CsvUtils.formatInteger(rank);
	}

	public HerdRecord(CsvReader reader) {
		readFields(reader);
	}

	public HerdRecord() { }
}
