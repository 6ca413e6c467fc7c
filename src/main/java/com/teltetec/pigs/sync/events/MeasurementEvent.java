/*
 * Holds a labelled measurement with a sequence, a count, a timestamp and a duration, read after
 * the SyncEvent columns and written back by toString in the same five-column order. readFields is
 * widened to public here, so callers outside the package can refill an existing instance from a
 * reader.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class MeasurementEvent extends SyncEvent {
    private String label;
    private long sequence4;
    /**
     * Integer, so unlike the long fields it can be null.
     */
    private Integer count;
    /**
     * Set by setTimestamp and returned by getTimestamp3; no accessor carries the field's own name.
     */
    private long timestamp4;
    private long duration;

    public MeasurementEvent() {
    }

    @Override
    public void readFields(CsvReader reader) {
        super.readFields(reader);
        setSequence4(reader.readLong());
        setLabel(reader.readString());
        setCount(reader.readInt());
        // The fourth column is the timestamp, stored in timestamp4.
        setTimestamp(reader.readLong());
        setDuration(reader.readLong());
    }

    public long getTimestamp3() {
        return timestamp4;
    }

    public Integer getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public long getDuration() {
        return duration;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp4 = timestamp;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setSequence4(long sequence) {
        this.sequence4 = sequence;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return super.toString() +
                "," +
                CsvUtils.formatLong(sequence4) +
                "," +
                CsvUtils.escapeCsv(label) +
                "," +
                CsvUtils.formatInteger(count) +
                "," +
                CsvUtils.formatLong(timestamp4) +
                "," +
                CsvUtils.formatLong(duration);
    }

    public MeasurementEvent(CsvReader csvReader) {
        readFields(csvReader);
    }
}
