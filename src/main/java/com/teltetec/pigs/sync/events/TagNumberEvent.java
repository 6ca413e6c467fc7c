/*
 * Carries a name, an optional number and a tag after the shared sync header. readFields reads
 * name, number and tag in that order. toString writes the same three columns in the same order
 * after the header, escaping both texts.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

public class TagNumberEvent extends SyncEvent {

    private String name;
    private Long number;
    private String tag;

    public TagNumberEvent() {
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setName(reader.readString());
        setNumber(reader.readLong());
        setTag(reader.readString());
    }

    public String getTag() {
        return tag;
    }

    public Long getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return super.toString() + "," +
                CsvUtils.escapeCsv(name) +
                "," + CsvUtils.formatLong(number) +
                "," + CsvUtils.escapeCsv(tag);
    }

    /**
     * Delegates to readFields, so the header and all three columns are read before construction
     * finishes.
     */
    public TagNumberEvent(CsvUtils.CsvReader reader) {
        readFields(reader);
    }
}
