/*
 * Holds a tag name and an active flag read from a CsvUtils.CsvReader and written back as a
 * two-column line by toString.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class TagRecord {

    private String name;
    private boolean active;

    public TagRecord(CsvUtils.CsvReader reader) {
        load(reader);
    }

    private void load(CsvUtils.CsvReader reader) {
        setName(reader.readString());
        // Uses readBoolean with no fallback value, unlike OwnerRecord's
        // readBooleanOrDefault(false).
        setActive(reader.readBoolean());
    }

    public String getName() { return name; }
    public boolean isActive() { return active; }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Reads through the getters rather than the fields, so a subclass that overrides them changes
     * the written line.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CsvUtils.escapeCsv(getName()));
        sb.append(',');
        sb.append(CsvUtils.formatBoolean(isActive()));
        return sb.toString();
    }

    public TagRecord() {}
}
