/*
 * Carries an operator task row after the shared sync header: start and end times, a duration, the
 * operator name, a completion flag, remarks, a location and a score. readFields reads these eight
 * columns in that order and toString writes them in the same order. The three time-like columns
 * are read with a 0 fallback and stored in primitive longs, while the score stays a Long that may
 * be null.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

public class OperatorTaskEvent extends SyncEvent implements HasOwnerId {

    long startTime;
    long endTime;
    String operator;
    boolean completed;
    String remarks;
    private String location;
    private long duration;
    Long score;
    private String notes;


    public OperatorTaskEvent() {
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Override
    public Long getOwnerId() {
        return endTime;
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        // Passing 0L as the fallback for each of the three time columns lets them land in
        // primitive fields.
        setStartTime(reader.readLongOrDefault(0L));
        setEndTime(reader.readLongOrDefault(0L));
        setDuration(reader.readLongOrDefault(0L));
        setOperator(reader.readString());
        setCompleted(reader.readBoolean());
        setRemarks(reader.readString());
        setLocation(reader.readString());
        // score is the only numeric column here read without a fallback, which fits its boxed Long
        // field.
        setScore(reader.readLong());
    }

    public String getLocation() {
        return location;
    }

    public String getNotes() {
        return notes;
    }

    public long getStartTime() {
        return startTime;
    }

    public Long getScore() {
        return score;
    }

    public String getRemarks() {
        return remarks;
    }

    public long getDuration() {
        return duration;
    }

    public String getOperator() {
        return operator;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    @Override
    public String toString() {
        // startTime, endTime and duration are appended as raw digits. A value that fell back to 0
        // on read is therefore written back as 0, not as an empty column.
        return super.toString() +
                "," + startTime +
                "," + endTime +
                "," + duration +
                "," + CsvUtils.escapeCsv(operator) +
                "," + CsvUtils.formatBoolean(completed) +
                "," + CsvUtils.escapeCsv(remarks) +
                "," + CsvUtils.escapeCsv(location) +
                "," + CsvUtils.formatLong(score);
    }

    /**
     * Delegates to readFields, so the header and all eight columns are read before the constructor
     * returns.
     */
    public OperatorTaskEvent(CsvUtils.CsvReader reader) {
        readFields(reader);
    }
}
