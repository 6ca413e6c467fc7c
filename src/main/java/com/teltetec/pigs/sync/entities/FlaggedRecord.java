/*
 * Holds a four-column CSV row: name, alternative name, description and an enabled flag. The reader
 * constructor fills the fields in that order, reading the flag through
 * readBooleanOrDefault(false). toString writes the same four columns, except that the second
 * column may be replaced by the name.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class FlaggedRecord {

    private String name;
    private String altName;
    private String description;
    private boolean enabled;

    public FlaggedRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

    private void readFields(CsvUtils.CsvReader reader) {
        this.setName(reader.readString());
        this.setAltName(reader.readString());
        this.setDescription(reader.readString());
        this.setEnabled(reader.readBooleanOrDefault(false));
    }

    public String getName() {
        return name;
    }

    public String getAltName() {
        return altName;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append(com.teltetec.pigs.sync.CsvUtils.escapeCsv(name)).append(",");
        // A null altName also falls back. With altName null or "", the second column repeats
        // escapeCsv(name), so the name appears twice and the original empty value is not written.
        String alt = altName;
        // an empty alternative name falls back to the name
        builder.append(com.teltetec.pigs.sync.CsvUtils.escapeCsv((alt != null && !alt.isEmpty()) ? altName : name));
        builder.append(",").append(com.teltetec.pigs.sync.CsvUtils.escapeCsv(description)).append(",");
        builder.append(com.teltetec.pigs.sync.CsvUtils.formatBoolean(enabled));
        return builder.toString();
    }

    public FlaggedRecord() {
    }
}
