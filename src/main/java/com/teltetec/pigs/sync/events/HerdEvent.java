/*
 * Holds farm and herd ids with a label and a note, which toString writes after the base SyncEvent
 * columns. Unlike its siblings it does not override readFields. Instead, the reader constructor
 * calls super.readFields and then reads the four columns itself, so calling readFields on a
 * HerdEvent reads only the base columns.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class HerdEvent extends SyncEvent {

    private long farmId;
    private long herdId;
    private String label;
    private String note;

    public HerdEvent() {
    }

    /**
     * Returns the primitive herdId boxed as a Long, so the result is never null.
     */
    public Long getHerdId() {
        return herdId;
    }

    public String getNote() {
        return note;
    }

    public long getFarmId() {
        return farmId;
    }

    public String getLabel() {
        return label;
    }

    public void setHerdId(long herdId) {
        this.herdId = herdId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setFarmId(long farmId) {
        this.farmId = farmId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString(){
        return super.toString() +
                "," + CsvUtils.formatLong(farmId)+
                "," + CsvUtils.formatLong(herdId)+
                "," + CsvUtils.escapeCsv(label)+
                "," + CsvUtils.escapeCsv(note);
    }

    public HerdEvent(CsvReader csvReader) {
        super.readFields(csvReader);
        setFarmId(csvReader.readLong());
        setHerdId(csvReader.readLong());
        setLabel(csvReader.readString());
        setNote(csvReader.readString());
    }
}
