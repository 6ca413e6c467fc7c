/*
 * Holds a report row: a record id, a start time in millis, three names and an enabled flag.
 * readFields consumes them after the superclass's columns and toString writes them in the same
 * order. The HasParentId view exposes startMillis as the parent id.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class ReportEvent extends SyncEvent implements HasParentId {
    private long recordId;
    private long startMillis;
    private String nameA;
    private String nameB;
    private String nameC;
    private boolean enabled;
    
    public ReportEvent() {
    }
    public void setNameB(String value) {
    	nameB = value;
    }
    public void setNameA(String value) {
    	nameA = value;
    }
    public void setNameC(String value) {
    	nameC = value;
    }
    public void setEnabled(boolean value) {
    	enabled = value;
    }
    /**
     * Returns startMillis autoboxed, so the parent id is never null; a no-arg instance reports 0.
     */
    @Override
    public Long getParentId() {
        return startMillis;
    }
    /**
     * The names are read in the order C, A, B, and toString keeps that order. The two longs use
     * readLongOrDefault(0L) and the flag uses readBooleanOrDefault(false), so all three land in
     * primitive fields.
     */
    @Override
    protected void readFields(CsvReader reader) {
        super.readFields(reader);
        setRecordId(reader.readLongOrDefault(0L));
        setStartMillis(reader.readLongOrDefault(0L));
        setNameC(reader.readString());
        setNameA(reader.readString());
        setNameB(reader.readString());
        setEnabled(reader.readBooleanOrDefault(false));
    }
    public String getNameB() {
        return nameB;
    }
    public String getNameA() {
        return nameA;
    }
    public String getNameC() {
        return nameC;
    }
    public long getRecordId() {
        return recordId;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setStartMillis(long value) {
        startMillis = value;
    }
    @Override
    public String toString() {
        return super.toString()
            + "," + recordId
            + "," + startMillis
            + "," + CsvUtils.escapeCsv(nameC)
            + "," + CsvUtils.escapeCsv(nameA)
            + "," + CsvUtils.escapeCsv(nameB)
            + "," + CsvUtils.formatBoolean(enabled);
    }
    public void setRecordId(long value) {
    	recordId = value;
    }
    public ReportEvent(CsvReader reader) {
    	readFields(reader);
    }
}
