/*
 * Adds a single free-text description after the SyncEvent columns: readFields reads it as one
 * string, and toString writes it back through CsvUtils.escapeCsv as the line's last column.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class NoteEvent extends SyncEvent {
    private String description;

    public NoteEvent() {
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setDescription(reader.readString());
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString(){
        return super.toString() +
                "," +
                CsvUtils.escapeCsv(description);
    }

    public NoteEvent(CsvReader csvReader) {
        readFields(csvReader);
    }
}
