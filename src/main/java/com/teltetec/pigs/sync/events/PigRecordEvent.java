/*
 * A per-pig record that adds a timestamp, pig id, name, count, weight and note to the SyncEvent
 * base columns. readFields parses them in that order and toString writes them in the same order,
 * so the two must change together.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class PigRecordEvent extends SyncEvent {

    /**
     * Primitive int, so an event built with the no-arg constructor reports a count of 0 rather
     * than null.
     */
    private int count;
    private String name;
    private long timestamp;
    private Long pigId;
    private Double weight;
    private String note;

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the timestamp field that setTimestamp and readFields fill, under the getter name
     * getTimestamp2.
     */
    public long getTimestamp2() {
        return timestamp;
    }

    public Long getPigId() {
        return pigId;
    }

    public String getNote() {
        return note;
    }

    public Double getWeight() {
        return weight;
    }

    public PigRecordEvent() {
    }

    public PigRecordEvent(CsvReader reader) {
        readFields(reader);
    }

    @Override
    protected void readFields(CsvReader reader) {
        // Reads the base columns, then the timestamp and pig id, so the name is the third of this
        // type's own columns.
        super.readFields(reader);
        setTimestamp(reader.readLong());
        setPigId(reader.readLong());
        setName(reader.readString());
        setCount(reader.readInt());
        setWeight(reader.readDouble());
        setNote(reader.readString());
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPigId(Long pigId) {
        this.pigId = pigId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // The timestamp is appended raw, while the nullable pig id and weight pass through
        // formatters and the two text fields pass through escapeCsv.
        return super.toString() + "," +
                timestamp + "," +
                CsvUtils.formatLong(pigId) + "," +
                CsvUtils.escapeCsv(name) + "," +
                CsvUtils.formatInteger(count) + "," +
                CsvUtils.formatDouble(weight) + "," +
                CsvUtils.escapeCsv(note);
    }
}
