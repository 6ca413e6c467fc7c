/*
 * Represents a schedule row: farm and pen ids, a start date and an end date, four text columns and
 * a PlatformAccess type. The reader constructor fills every field through readFields in column
 * order, and toString writes the same nine columns back in that order. The class declares only the
 * reader constructor, so every instance is built from a reader.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class ScheduleRecord {
	private long farmId;
	private long penId;
	private Date startDate;
	private Date endDate;
	private String name;
	private String comment;
	private String code;
	private String note;
	private PlatformAccess type;

	public ScheduleRecord(CsvReader reader) {
		readFields(reader);
	}

	public long getPenId() {
		return penId;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public long getFarmId() {
		return farmId;
	}

	public String getCode() {
		return code;
	}

	public PlatformAccess getType() {
		return type;
	}

	public String getComment() {
		return comment;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	protected void readFields(CsvReader reader) {
		// farmId and penId are unboxed into long setters, so neither may read as null.
		setFarmId(reader.readLong());
		setPenId(reader.readLong());
		setStartDate(reader.readDate());
		setEndDate(reader.readDate());
		setName(reader.readString());
		setComment(reader.readString());
		setCode(reader.readString());
		setNote(reader.readString());
		// type is stored as a PlatformAccess ordinal. Unlike FeedingRecord's enums, there is no
		// null check, so a null from readInt throws NullPointerException, and an index outside
		// values() throws ArrayIndexOutOfBoundsException.
		setType(PlatformAccess.values()[reader.readInt().intValue()]);
	}

	public void setPenId(long penId) {
		this.penId = penId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setFarmId(long farmId) {
		this.farmId = farmId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setType(PlatformAccess type) {
		this.type = type;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public String toString() {
		return CsvUtils.formatLong(farmId) + ',' + CsvUtils.formatLong(penId) + ',' + CsvUtils.formatDate(startDate) + ',' + CsvUtils.formatDate(endDate) + ',' + CsvUtils.escapeCsv(name) + ',' + CsvUtils.escapeCsv(comment) + ',' + CsvUtils.escapeCsv(code) + ',' + CsvUtils.escapeCsv(note) + ',' + CsvUtils.formatEnum(type);
	}
}
