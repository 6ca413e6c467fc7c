/*
 * Pairs a nullable Long reference id with a name. Both are read as two CSV columns, and toString
 * writes them in the same id-then-name order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class TaggedRecord {

    private Long refId;
    private String name;

    public TaggedRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

    private void readFields(CsvUtils.CsvReader reader) {
        this.setRefId(reader.readLong());
        this.setName(reader.readString());
    }

    public Long getRefId() {
        return refId;
    }

    public String getName() {
        return name;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The id goes through formatLong and the name through escapeCsv, separated by one comma.
        String csv = com.teltetec.pigs.sync.CsvUtils.formatLong(refId) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(name);
        return csv;
    }

    public TaggedRecord() {
    }
}
