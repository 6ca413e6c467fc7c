/*
 * Holds an ear tag, pen code, group code and notes, read positionally from a CsvReader and written
 * by toString as four escaped, comma-separated columns. The column order is ear tag, pen code,
 * group code, notes, not the field declaration order, so readFields and toString must change
 * together.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;

import com.teltetec.pigs.sync.CsvUtils;

public class TagRecord2 {
    private String earTag;
    private String notes;
    private String penCode;
    private String groupCode;

    public TagRecord2(CsvUtils.CsvReader reader) {
        readFields(reader);
    }

    /**
     * notes is read last here even though it is declared second, and toString also writes it last.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        setEarTag(reader.readString());
        setPenCode(reader.readString());
        setGroupCode(reader.readString());
        setNotes(reader.readString());
    }

    public String getEarTag() {
        return earTag;
    }

    public String getNotes() {
        return notes;
    }

    public String getPenCode() {
        return penCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setEarTag(String earTag) {
        this.earTag = earTag;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPenCode(String penCode) {
        this.penCode = penCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    @Override
    public String toString() {
        return escapeCsv(earTag) + "," + escapeCsv(penCode) + "," + escapeCsv(groupCode) + "," + escapeCsv(notes);
    }

    public TagRecord2() {

    }
}
