/*
 * Holds a from id and a to id, both nullable Longs. They are read as two CSV columns, and toString
 * prints them back through formatLong in the same order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class LinkRecord {

    private Long fromId;
    private Long toId;

    public LinkRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

    /**
     * fromId is the first column and toId the second; toString relies on the same order.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        this.setFromId(reader.readLong());
        this.setToId(reader.readLong());
    }

    public Long getToId() {
        return toId;
    }

    public Long getFromId() {
        return fromId;
    }

    public void setToId(Long toId) {
        this.toId = toId;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    @Override
    public String toString() {
        String csv = com.teltetec.pigs.sync.CsvUtils.formatLong(fromId) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatLong(toId);
        return csv;
    }

    public LinkRecord() {
    }
}
