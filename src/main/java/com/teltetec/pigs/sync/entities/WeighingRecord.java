/*
 * Describes one weighing as twelve CSV columns. The reader constructor runs readFields, which
 * consumes the columns in a fixed order, and toString writes them back in that order. The
 * primitive fields timestamp, weight, count and valid are read with OrDefault calls that pass 0 or
 * false as the fallback, so they are never unboxed from a plain reader result.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class WeighingRecord {
	private long timestamp;
	private long weight;
	private int count;
	private Double ratio;
	private Date date;
	private Long sowId;
	private String note;
	private boolean valid;
	private Short score;
	private Long penId;
	private Long cycleId;
	private Long farmId;

	private void readFields(CsvReader reader) {
		setTimestamp(reader.readLongOrDefault(0L));
		setWeight(reader.readLongOrDefault(0L));
		setCount(reader.readIntOrDefault(0));
		// From ratio on, the fields are boxed and take the plain readers' result as it is, null
		// included.
		setRatio(reader.readDouble());
		setDate(reader.readDate());
		setSowId(reader.readLong());
		setNote(reader.readString());
		setValid(reader.readBooleanOrDefault(false));
		// score uses readShort to match its Short field, and toString writes it back with
		// formatShort.
		setScore(reader.readShort());
		setPenId(reader.readLong());
		setCycleId(reader.readLong());
		setFarmId(reader.readLong());
	}

	public Long getSowId() {
		return sowId;
	}

	public int getCount() {
		return count;
	}

	public Short getScore() {
		return score;
	}

	public String getNote() {
		return note;
	}

	public Date getDate() {
		return date;
	}

	public Long getFarmId() {
		return farmId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public Long getPenId() {
		return penId;
	}

	public long getWeight() {
		return weight;
	}

	public Long getCycleId() {
		return cycleId;
	}

	public Double getRatio() {
		return ratio;
	}

	public boolean isValid() {
		return valid;
	}

	public void setSowId(Long sowId) {
		this.sowId = sowId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setScore(Short score) {
		this.score = score;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setFarmId(Long farmId) {
		this.farmId = farmId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setPenId(Long penId) {
		this.penId = penId;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setWeight(long weight) {
		this.weight = weight;
	}

	public void setCycleId(Long cycleId) {
		this.cycleId = cycleId;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	@Override
	public String toString() {
		// timestamp, weight and count are primitives, so they are concatenated directly. valid
		// goes through formatBoolean, and note, the only free-text column, goes through escapeCsv.
		return timestamp + "," + weight + ',' + count + ',' + CsvUtils.formatDouble(ratio) + ',' + CsvUtils.formatDate(date) + ',' + CsvUtils.formatLong(sowId) + ',' + CsvUtils.escapeCsv(note) + ',' + CsvUtils.formatBoolean(valid) + ',' + CsvUtils.formatShort(score) + ',' + CsvUtils.formatLong(penId) + ',' + CsvUtils.formatLong(cycleId) + ',' + CsvUtils.formatLong(farmId);
	}

	public WeighingRecord(CsvReader reader) {
		readFields(reader);
	}

	public WeighingRecord() { }
}
