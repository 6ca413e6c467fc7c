/*
 * Holds one three-column CSV row: a long parent id, a text label and a long total. The reader
 * constructor fills it from a CsvUtils.CsvReader, and toString writes it back in the same column
 * order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class CountedRecord {

    private long parentId;
    private String label;
    private long total;

    public CountedRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

    /**
     * Columns are consumed in call order, so swapping two reads shifts every later value. Both
     * long columns pass 0L as the default.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        this.setParentId(reader.readLongOrDefault(0L));
        this.setLabel(reader.readString());
        this.setTotal(reader.readLongOrDefault(0L));
    }

    public long getTotal() {
        return total;
    }

    public String getLabel() {
        return label;
    }

    public long getParentId() {
        return parentId;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    @Override
    public String toString() {
        String csv = com.teltetec.pigs.sync.CsvUtils.formatLong(parentId) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(label) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatLong(total);
        return csv;
    }

    public CountedRecord() {
    }
}
