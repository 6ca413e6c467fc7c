/*
 * Adds one nullable Long column to SyncEvent's CSV row: readFields and toString both handle it
 * after all of the superclass's columns.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import com.teltetec.pigs.sync.events.SyncEvent;

public class AnimalEvent extends SyncEvent {

    private Long sourceId;

    @Override
    public void readFields(CsvReader input) {
        super.readFields(input);
        // Read last because the reader consumes columns in sequence, after the parent's fields.
        this.setSourceId(input.readLong());
    }

    public AnimalEvent() {
    }

    public AnimalEvent(CsvReader input) {
        this.readFields(input);
    }

    @Override
    public String toString() {
        return super.toString() + "," + CsvUtils.formatLong(sourceId);
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Long getSourceId() {
        return sourceId;
    }

}
