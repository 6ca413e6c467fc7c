/*
 * Holds one row of twenty-one columns about a pig: identifiers, counters, three flags, a weight,
 * notes, a session, a date and two text fields. The CsvReader constructor chains to the
 * no-argument one and then calls fillFrom, which reads the columns in a fixed order. toString
 * writes them back in that same order, so the two methods define the layout together and must be
 * edited as a pair. Most values are boxed and may stay null, but recordId and the three flags are
 * primitives and so always hold a value.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class PigRecord2 {
    private long recordId;
    private Long pigId;
    private Long groupId;
    private Long litterId;
    private Integer count;
    /**
     * flagged, removed and deleted are primitive booleans, read with readBoolean and written with
     * formatBoolean. They are false when unset, and their getters are named getFlagged, getRemoved
     * and getDeleted rather than using an is prefix.
     */
    private boolean flagged;
    private boolean removed;
    private boolean deleted;
    private Integer stage;
    private Integer weekNumber;
    private Integer quantity;
    private Integer reason;
    private Double weight;
    private Integer score;
    private Integer level;
    private Integer rank;
    private String notes;
    private Long sessionId;
    private java.util.Date date;
    private String code;
    private String name;
    /**
     * Leaves references null, recordId at 0 and the three flags false.
     */
    public PigRecord2() {
        super();
    }

    
    public void setPigId(Long pigId) {
        this.pigId = pigId;
    }

    
    public void setName(String name) {
        this.name = name;
    }

    
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    
    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    
    public void setWeight(Double weight) {
        this.weight = weight;
    }

    
    public void setNotes(String notes) {
        this.notes = notes;
    }

    
    public void setLevel(Integer level) {
        this.level = level;
    }

    
    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    
    public void setStage(Integer stage) {
        this.stage = stage;
    }

    
    public void setWeekNumber(Integer weekNumber) {
        this.weekNumber = weekNumber;
    }

    
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    
    public void setReason(Integer reason) {
        this.reason = reason;
    }

    
    public void setScore(Integer score) {
        this.score = score;
    }

    
    public void setLitterId(Long litterId) {
        this.litterId = litterId;
    }

    
    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    
    public java.util.Date getDate() {
        return date;
    }

    
    public Long getSessionId() {
        return sessionId;
    }

    
    public Integer getCount() {
        return count;
    }

    
    public String getCode() {
        return code;
    }

    
    public Long getPigId() {
        return pigId;
    }

    
    public String getName() {
        return name;
    }

    
    public Long getGroupId() {
        return groupId;
    }

    
    public Double getWeight() {
        return weight;
    }

    
    public String getNotes() {
        return notes;
    }

    
    public Integer getLevel() {
        return level;
    }

    
    public long getRecordId() {
        return recordId;
    }

    
    public Integer getStage() {
        return stage;
    }

    
    public Integer getWeekNumber() {
        return weekNumber;
    }

    
    public Integer getQuantity() {
        return quantity;
    }

    
    public Integer getReason() {
        return reason;
    }

    
    public Integer getScore() {
        return score;
    }

    
    public Long getLitterId() {
        return litterId;
    }

    
    public Integer getRank() {
        return rank;
    }

    /**
     * Column order is recordId, pigId, groupId, litterId, count, the three flags, then stage,
     * weekNumber, quantity, reason, weight, score, level, rank, notes, sessionId, date, code and
     * name. setRecordId takes a primitive long, so the Long from readLong is unboxed there,
     * whereas pigId, groupId, litterId and sessionId keep it boxed. Inserting a read anywhere
     * makes every later field take its neighbour's column, so toString must change in step.
     */
    protected void fillFrom(CsvReader r) {
        setRecordId(r.readLong());
        setPigId(r.readLong());
        setGroupId(r.readLong());
        setLitterId(r.readLong());
        setCount(r.readInt());
        setFlagged(r.readBoolean());
        setRemoved(r.readBoolean());
        setDeleted(r.readBoolean());
        setStage(r.readInt());
        setWeekNumber(r.readInt());
        setQuantity(r.readInt());
        setReason(r.readInt());
        setWeight(r.readDouble());
        setScore(r.readInt());
        setLevel(r.readInt());
        setRank(r.readInt());
        setNotes(r.readString());
        setSessionId(r.readLong());
        setDate(r.readDate());
        setCode(r.readString());
        setName(r.readString());
    }

    
    public boolean getFlagged() {
        return flagged;
    }

    
    public boolean getRemoved() {
        return removed;
    }

    
    public boolean getDeleted() {
        return deleted;
    }

    
    public void setDate(java.util.Date date) {
        this.date = date;
    }

    
    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    
    public void setCount(Integer count) {
        this.count = count;
    }

    
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * recordId is appended raw since it cannot be null, and the other columns go through CsvUtils
     * formatters or escapeCsv. The result is twenty-one values separated by twenty commas, with no
     * trailing newline.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.recordId).append(',')
            .append(CsvUtils.formatLong(this.pigId)).append(',')
            .append(CsvUtils.formatLong(this.groupId)).append(',')
            .append(CsvUtils.formatLong(this.litterId)).append(',')
            .append(CsvUtils.formatInteger(this.count)).append(',')
            .append(CsvUtils.formatBoolean(this.flagged)).append(',')
            .append(CsvUtils.formatBoolean(this.removed)).append(',')
            .append(CsvUtils.formatBoolean(this.deleted)).append(',')
            .append(CsvUtils.formatInteger(this.stage)).append(',')
            .append(CsvUtils.formatInteger(this.weekNumber)).append(',')
            .append(CsvUtils.formatInteger(this.quantity)).append(',')
            .append(CsvUtils.formatInteger(this.reason)).append(',')
            .append(CsvUtils.formatDouble(this.weight)).append(',')
            .append(CsvUtils.formatInteger(this.score)).append(',')
            .append(CsvUtils.formatInteger(this.level)).append(',')
            .append(CsvUtils.formatInteger(this.rank)).append(',')
            .append(CsvUtils.escapeCsv(this.notes)).append(',')
            .append(CsvUtils.formatLong(this.sessionId)).append(',')
            .append(CsvUtils.formatDate(this.date)).append(',')
            .append(CsvUtils.escapeCsv(this.code)).append(',')
            .append(CsvUtils.escapeCsv(this.name));
        return sb.toString();
    }

    /**
     * Calling this() first runs the plain constructor, then fillFrom consumes twenty-one values
     * from r.
     */
    public PigRecord2(CsvReader r) {
        this();
        fillFrom(r);
    }
}
