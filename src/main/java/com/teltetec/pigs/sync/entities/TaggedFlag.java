/*
 * Maps a four-column CSV row (code, label, note and an enabled flag) to a bean, reading and
 * writing the columns in that order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class TaggedFlag {

    private String code;
    private String label;
    private String note;
    private boolean enabled;

    public TaggedFlag(CsvUtils.CsvReader reader) {
        this.readFrom(reader);
    }

    private void readFrom(CsvUtils.CsvReader reader) {
        this.setCode(reader.readString());
        this.setLabel(reader.readString());
        this.setNote(reader.readString());
        // Only the last column uses the defaulting reader, and its fallback of false matches the
        // primitive field's default.
        this.setEnabled(reader.readBooleanOrDefault(false));
    }

    public String getCode() {
        return code;
    }

    public String getNote() {
        return note;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // note is the third column and enabled the fourth, as in readFrom. Reordering either side
        // breaks parsing of rows written by the other.
        return  CsvUtils.escapeCsv(this.code) + "," +
                CsvUtils.escapeCsv(this.label) + "," +
                CsvUtils.escapeCsv(this.note) + "," +
                CsvUtils.formatBoolean(this.enabled) ;
    }

    public TaggedFlag() {}

}
