/*
 * Pairs two strings that are read from a CsvReader in key-then-value order and written back by
 * toString as two escaped, comma-separated fields.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class KeyValuePair {
    /**
     * These fields are package-private, so other classes in this package can set them without
     * going through the setters.
     */
    String key;
    String value;

    public KeyValuePair() {
    }
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return CsvUtils.escapeText(key) +
                "," + CsvUtils.escapeText(value);
    }
    public KeyValuePair(CsvReader reader) {

        setKey( reader.readString());
        setValue(reader.readString());

    }
}
