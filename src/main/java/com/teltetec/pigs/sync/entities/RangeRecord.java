/*
 * Holds a start id and an end id as nullable Longs. They are read as two CSV columns, and toString
 * writes them back through formatLong in the same start-then-end order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class RangeRecord {

    private Long startId;
    private Long endId;

    public RangeRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

    /**
     * startId is column one and endId column two; toString must keep that order.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        this.setStartId(reader.readLong());
        this.setEndId(reader.readLong());
    }

    public Long getEndId() {
        return endId;
    }

    public Long getStartId() {
        return startId;
    }

    public void setEndId(Long endId) {
        this.endId = endId;
    }

    public void setStartId(Long startId) {
        this.startId = startId;
    }

    @Override
    public String toString() {
        String csv = com.teltetec.pigs.sync.CsvUtils.formatLong(startId) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatLong(endId);
        return csv;
    }

    public RangeRecord() {
    }
}
