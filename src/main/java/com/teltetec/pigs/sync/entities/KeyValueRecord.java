/*
 * Pairs a nullable Long key with a text value. Both are read as two CSV columns from a
 * CsvUtils.CsvReader and written back in the same order by toString.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class KeyValueRecord {
    private Long key;
    private String value;

    public KeyValueRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

    /**
     * The key is read before the value. Unlike the OrDefault reads in sibling records, no default
     * is passed here.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        this.setKey(reader.readLong());
        this.setValue(reader.readString());
    }

    public Long getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        String csv = com.teltetec.pigs.sync.CsvUtils.formatLong(key) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(value);
        return csv;
    }

    public KeyValueRecord() {
    }
}
