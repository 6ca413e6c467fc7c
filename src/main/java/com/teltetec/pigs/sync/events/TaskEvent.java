/*
 * Adds a duration and a completed flag after the SyncEvent columns; both are primitives, so
 * readFields reads them through the OrDefault methods with 0 and false as fallbacks.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class TaskEvent extends SyncEvent {
    private long duration;
    private boolean completed;

    public TaskEvent() {
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setDuration(reader.readLongOrDefault(0));
        setCompleted(reader.readBooleanOrDefault(false));
    }

    public long getDuration() {
        return duration;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public String toString() {
        // duration is appended as a raw number, while completed goes through formatBoolean;
        // readFields reads them back in that order.
        return super.toString() +
                "," +
                duration +
                "," +
                CsvUtils.formatBoolean(completed);
    }

    public TaskEvent(CsvReader csvReader) {
        readFields(csvReader);
    }
}
