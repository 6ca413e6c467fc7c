/*
 * Record of twenty-two columns, made up of ids, labels, a date, counts, amounts and a flag.
 * readFields fills it from a CsvReader in one fixed sequence, and toString writes it as a
 * comma-separated line in the same sequence. Most numeric fields are boxed so they can hold null,
 * while rowId, startCount and endCount are primitive longs that start at 0. The no-argument
 * constructor leaves every field at those defaults for callers that use the setters instead.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatBoolean;
import static com.teltetec.pigs.sync.CsvUtils.formatDate;
import static com.teltetec.pigs.sync.CsvUtils.formatDouble;
import static com.teltetec.pigs.sync.CsvUtils.formatInteger;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class TrialRecord {

    private Long total;
    private Long firstId;
    /**
     * Primitive, unlike the boxed Long fields, so it cannot be null; toString appends it directly,
     * as it does endCount.
     */
    private long startCount;
    private long endCount;
    private Long secondId;
    private Double amount;
    private Double ratio;
    private Long parentId;
    private String shortLabel;
    /**
     * First column in both readFields and toString; primitive, so it is 0 when never set.
     */
    private long rowId;
    /**
     * Read with readDate and written with formatDate, a full date rather than a day stamp.
     */
    private Date recordDate;
    private Long count;
    /**
     * The only Integer field; it is read with readInt and written with formatInteger.
     */
    private Integer level;
    private String title;
    private String label;
    private String memo;
    private Long lastNumber;
    private Long ownerId;
    private Long trialId;
    private Long lastId;
    /**
     * Boxed, but readFields passes false as its fallback.
     */
    private Boolean flag;
    private Long code;

    public TrialRecord() {
    }

    public void setEndCount(long endCount) {
        this.endCount = endCount;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }

    public void setFirstId(Long firstId) {
        this.firstId = firstId;
    }

    public void setSecondId(Long secondId) {
        this.secondId = secondId;
    }

    public void setTrialId(Long trialId) {
        this.trialId = trialId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setLastNumber(Long lastNumber) {
        this.lastNumber = lastNumber;
    }

    public void setLastId(Long lastId) {
        this.lastId = lastId;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void setStartCount(long startCount) {
        this.startCount = startCount;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Date getRecordDate() {
        return this.recordDate;
    }

    public Long getCount() {
        return this.count;
    }

    public Double getRatio() {
        return this.ratio;
    }

    public long getEndCount() {
        return this.endCount;
    }

    public Long getOwnerId() {
        return this.ownerId;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public String getShortLabel() {
        return this.shortLabel;
    }

    public Long getFirstId() {
        return this.firstId;
    }

    public Long getSecondId() {
        return this.secondId;
    }

    public Long getTrialId() {
        return this.trialId;
    }

    public long getRowId() {
        return this.rowId;
    }

    public String getLabel() {
        return this.label;
    }

    public String getMemo() {
        return this.memo;
    }

    public Long getLastNumber() {
        return this.lastNumber;
    }

    public Long getLastId() {
        return this.lastId;
    }

    public Boolean getFlag() {
        return this.flag;
    }

    public long getStartCount() {
        return this.startCount;
    }

    public Integer getLevel() {
        return this.level;
    }

    public Long getTotal() {
        return this.total;
    }

    public Long getCode() {
        return this.code;
    }

    public String getTitle() {
        return this.title;
    }

    public Double getAmount() {
        return this.amount;
    }

    /**
     * Fills all fields through readFields in one pass over the reader.
     */
    public TrialRecord(CsvReader reader) {
		this.readFields(reader);
    }

	/**
	 * Each read consumes the next column, so this sequence is the column layout. toString must
	 * list the fields in the same order, and any added column has to go at matching positions in
	 * both methods.
	 */
	private void readFields(CsvReader reader) {
		this.setRowId(reader.readLong());
		this.setCode(reader.readLong());
		this.setParentId(reader.readLong());
		this.setTrialId(reader.readLong());
		this.setLabel(reader.readString());
		this.setShortLabel(reader.readString());
		this.setRecordDate(reader.readDate());
		this.setCount(reader.readLong());
		this.setLastNumber(reader.readLong());
		this.setRatio(reader.readDouble());
		this.setTotal(reader.readLong());
		// startCount and endCount land in primitive fields, so toString writes them back without a
		// formatter.
		this.setStartCount(reader.readLong());
		this.setEndCount(reader.readLong());
		this.setAmount(reader.readDouble());
		this.setMemo(reader.readString());
		this.setFirstId(reader.readLong());
		this.setSecondId(reader.readLong());
		// level is the only column read as an int.
		this.setLevel(reader.readInt());
		this.setTitle(reader.readString());
		this.setOwnerId(reader.readLong());
		this.setLastId(reader.readLong());
		// flag is the last column, with false passed as its fallback.
		this.setFlag(reader.readBooleanOrDefault(false));
	}

    /**
     * Writes one comma-separated line with no trailing separator, using escapeCsv for text,
     * formatLong, formatDouble and formatInteger for boxed numbers, formatDate for recordDate and
     * formatBoolean for flag.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // rowId, startCount and endCount are primitives, appended directly rather than through
        // formatLong.
        buffer.append(this.rowId).append(",");
        buffer.append(formatLong(this.code)).append(",");
        buffer.append(formatLong(this.parentId)).append(",");
        buffer.append(formatLong(this.trialId)).append(",");
        buffer.append(escapeCsv(this.label)).append(",");
        buffer.append(escapeCsv(this.shortLabel)).append(",");
        buffer.append(formatDate(this.recordDate)).append(",");
        buffer.append(formatLong(this.count)).append(",");
        buffer.append(formatLong(this.lastNumber)).append(",");
        buffer.append(formatDouble(this.ratio)).append(",");
        buffer.append(formatLong(this.total)).append(",");
        buffer.append(this.startCount).append(",");
        buffer.append(this.endCount).append(",");
        buffer.append(formatDouble(this.amount)).append(",");
        buffer.append(escapeCsv(this.memo)).append(",");
        buffer.append(formatLong(this.firstId)).append(",");
        buffer.append(formatLong(this.secondId)).append(",");
        buffer.append(formatInteger(this.level)).append(",");
        buffer.append(escapeCsv(this.title)).append(",");
        buffer.append(formatLong(this.ownerId)).append(",");
        buffer.append(formatLong(this.lastId)).append(",");
        buffer.append(formatBoolean(this.flag));
        return buffer.toString();
    }

    public void setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

}
