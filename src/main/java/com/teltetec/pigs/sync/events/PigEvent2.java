/*
 * Carries seventeen columns after the superclass's CSV part: a sequence number, a code, start and
 * end times with labels, a duration, free text, numeric measures and tags. readFields and toString
 * use the same column order, so a line from toString round-trips through the reader constructor.
 * The class also implements three lookup interfaces, mapping owner id to startTime, parent id to
 * duration and group id to endTime rather than to separate id fields.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class PigEvent2 extends SyncEvent implements HasOwnerId, HasParentId, HasGroupId {
    /**
     * The first thirteen fields have no access modifier, so other classes in this package can read
     * and write them directly, bypassing the setters.
     */
    long sequenceNo;
    String code;
    Long startTime;
    String startLabel;
    Long endTime;
    String endLabel;
    Long duration;
    String note;
    Integer level;
    Double weight;
    String region;
    String owner;
    Long count;

    private String tagA;
    private String tagB;
    private Integer priority;
    private Integer rank;
    
    public PigEvent2() {
    }
    public void setNote(String value) {
    	note = value;
    }
    public void setEndTime(Long value) {
    	endTime = value;
    }
    public void setEndLabel(String value) {
    	endLabel = value;
    }
    public void setOwner(String value) {
    	owner = value;
    }
    public void setTagA(String value) {
    	tagA = value;
    }
    public void setDuration(Long value) {
    	duration = value;
    }
    public void setSequenceNo(long value) {
    	sequenceNo = value;
    }
    public void setRegion(String value) {
    	region = value;
    }
    public void setCode(String value) {
    	code = value;
    }
    public void setCount(Long value) {
    	count = value;
    }
    /**
     * Returns startTime, so callers using HasOwnerId get the start time value, or null when none
     * was read.
     */
    @Override
    public Long getOwnerId() {
        return startTime;
    }
    /**
     * The parent id is the duration field, the seventh column.
     */
    @Override
    public Long getParentId() {
        return duration;
    }
    /**
     * The group id is the endTime field, the fifth column.
     */
    @Override
    public Long getGroupId() {
        return endTime;
    }
    /**
     * sequenceNo is a primitive long and is the only column read with a default-taking call,
     * readLongOrDefault(0L); every other column goes into a nullable wrapper or a String. region
     * is read before level even though it is declared later, and toString follows this read order,
     * not the declaration order.
     */
    @Override
    protected void readFields(CsvReader reader) {
        super.readFields(reader);
        setSequenceNo(reader.readLongOrDefault(0L));
        setCode(reader.readString());
        setStartTime(reader.readLong());
        setStartLabel(reader.readString());
        setEndTime(reader.readLong());
        setEndLabel(reader.readString());
        setDuration(reader.readLong());
        setNote(reader.readString());
        setRegion(reader.readString());
        setLevel(reader.readInt());
        setWeight(reader.readDouble());
        setOwner(reader.readString());
        setCount(reader.readLong());
        setTagA(reader.readString());
        setTagB(reader.readString());
        setPriority(reader.readInt());
        setRank(reader.readInt());
    }
    public Integer getPriority() {
        return priority;
    }
    public Integer getLevel() {
        return level;
    }
    public String getNote() {
        return note;
    }
    public String getEndLabel() {
        return endLabel;
    }
    public String getOwner() {
        return owner;
    }
    public String getTagA() {
        return tagA;
    }
    public long getSequenceNo() {
        return sequenceNo;
    }
    public String getRegion() {
        return region;
    }
    public String getCode() {
        return code;
    }
    public Long getCount() {
        return count;
    }
    /**
     * Appends the seventeen columns after the superclass text in readFields order. The primitive
     * sequenceNo is concatenated directly, so 7 prints as 7, while wrapper numbers pass through
     * formatLong, formatInteger or formatDouble and most text passes through escapeCsv.
     */
    @Override
    public String toString() {
        return super.toString()
            + "," + sequenceNo
            + "," + code
            + "," + CsvUtils.formatLong(startTime)
            + "," + CsvUtils.escapeCsv(startLabel)
            + "," + CsvUtils.formatLong(endTime)
            + "," + CsvUtils.escapeCsv(endLabel)
            + "," + CsvUtils.formatLong(duration)
            + "," + CsvUtils.escapeCsv(note)
            + "," + CsvUtils.escapeCsv(region)
            + "," + CsvUtils.formatInteger(level)
            + "," + CsvUtils.formatDouble(weight)
            + "," + CsvUtils.escapeCsv(owner)
            + "," + CsvUtils.formatLong(count)
            + "," + CsvUtils.escapeCsv(tagA)
            + "," + CsvUtils.escapeCsv(tagB)
            + "," + CsvUtils.formatInteger(priority)
            + "," + CsvUtils.formatInteger(rank);
    }
    public String getTagB() {
        return tagB;
    }
    public Integer getRank() {
        return rank;
    }
    public String getStartLabel() {
        return startLabel;
    }
    public Double getWeight() {
        return weight;
    }
    public void setStartTime(Long value) {
        startTime = value;
    }
    public void setStartLabel(String value) {
        startLabel = value;
    }
    public void setWeight(Double value) {
        weight = value;
    }
    public void setPriority(Integer value) {
        priority = value;
    }
    public void setLevel(Integer value) {
        level = value;
    }
    public void setTagB(String tagB) {
        this.tagB = tagB;
    }
    public void setRank(Integer rank) {
        this.rank = rank;
    }
    /**
     * Runs readFields on the reader, consuming the superclass's columns and then all seventeen of
     * this class's columns.
     */
    public PigEvent2(CsvReader reader) {
        readFields(reader);
    }
}
