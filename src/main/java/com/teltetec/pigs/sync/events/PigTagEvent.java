/*
 * A tag record that adds a tag id, colour and weight to the PigIdentityEvent base. readFields
 * reads the base identity columns first and then these three. toString appends them in the same
 * order after the base text.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class PigTagEvent extends PigIdentityEvent {
    /**
     * Package access, unlike the other two tag fields, so code in this package can set it
     * directly.
     */
    Long tagId;

    public PigTagEvent() {
    }

    private Double tagWeight;
    private String tagColor;

    public String getTagColor() {
        return tagColor;
    }

    public Double getTagWeight() {
        return tagWeight;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setTagWeight(Double tagWeight) {
        this.tagWeight = tagWeight;
    }

    @Override
    protected void readFields(CsvReader reader) {
        super.readFields(reader);
        setTagId(reader.readLong());
        setTagColor(reader.readString());
        setTagWeight(reader.readDouble());
    }

    @Override
    public String toString() {
        return super.toString() + "," +
                CsvUtils.formatLong(tagId) + "," +
                CsvUtils.escapeCsv(tagColor) + "," +
                CsvUtils.formatDouble(tagWeight);
    }

    public Long getTagId() {
        return tagId;
    }

    /**
     * Reads a full tag event through the overridable readFields, including the base identity
     * columns.
     */
    public PigTagEvent(CsvReader reader) {
        readFields(reader);
    }
}
