/*
 * Carries a duration in seconds and two lists of doubles after the shared sync header. readFields
 * reads the duration, then readings, then samples, and toString writes them in that same order.
 * That order differs from the order in which the fields are declared.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.List;

public class DurationReadingsEvent extends SyncEvent {

    private long durationSeconds;
    private List<Double> samples;


    private List<Double> readings;


    public DurationReadingsEvent() {
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setDurationSeconds(reader.readLong());
        setReadings(reader.readDoubleList());
        setSamples(reader.readDoubleList());
    }

    public long getDurationSeconds() {
        return durationSeconds;
    }

    public List<Double> getSamples() {
        return samples;
    }

    public List<Double> getReadings() {
        return readings;
    }

    public void setDurationSeconds(long durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public void setSamples(List<Double> samples) {
        this.samples = samples;
    }

    public void setReadings(List<Double> readings) {
        this.readings = readings;
    }

    @Override
    public String toString() {
        // Each list is written by one formatDoubleList call, paired with one readDoubleList call
        // at the same position in readFields.
        return super.toString() +
                "," + CsvUtils.formatLong(durationSeconds) +
                "," + CsvUtils.formatDoubleList(readings) +
                "," + CsvUtils.formatDoubleList(samples)
                ;
    }

    /**
     * Delegates to readFields, so the column sequence is defined in one place for this constructor
     * and for any caller of readFields.
     */
    public DurationReadingsEvent(CsvUtils.CsvReader reader) {
        readFields(reader);
    }
}
