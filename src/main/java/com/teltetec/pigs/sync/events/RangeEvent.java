/*
 * Holds a named id range with a start id, an end id, a parent id and notes. These are read after
 * the SyncEvent columns and written back by toString in the same order: name, start, end, parent,
 * notes. All three ids are boxed Long values read with readLong and written with formatLong, so
 * each can hold null.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class RangeEvent extends SyncEvent {
    private String name;
    private Long startId;
    private Long endId;
    private Long parentId;
    private String notes;

    public RangeEvent() {
    }

    public Long getStartId() {
        return startId;
    }

    public Long getParentId() {
        return parentId;
    }

    public Long getEndId() {
        return endId;
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader){
        // Base columns are consumed first, so these five begin right after them; reordering these
        // reads without reordering toString would shift values into the wrong fields.
        super.readFields(reader);
        setName(reader.readString());
        setStartId(reader.readLong());
        setEndId(reader.readLong());
        setParentId(reader.readLong());
        setNotes(reader.readString());
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setEndId(Long endId) {
        this.endId = endId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setStartId(Long startId) {
        this.startId = startId;
    }

    @Override
    public String toString(){
        return super.toString() +
                "," + CsvUtils.escapeCsv(name) +
                "," + CsvUtils.formatLong(startId) +
                "," + CsvUtils.formatLong(endId) +
                "," + CsvUtils.formatLong(parentId) +
                "," + CsvUtils.escapeCsv(notes);
    }

    public RangeEvent(CsvReader csvReader) {
        readFields(csvReader);
    }
}
