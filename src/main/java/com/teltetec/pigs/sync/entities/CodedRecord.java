/*
 * Maps a three-column CSV row (id, title, code) to a mutable bean, and readFrom and toString use
 * the same column order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class CodedRecord {

    private Long recordId;
    private String title;
    private String code;

    public CodedRecord(CsvUtils.CsvReader reader) {
        this.readFrom(reader);
    }

    /**
     * This is protected, unlike the private readers in the sibling entity classes, so a subclass
     * can override it. The constructor calls it, so an override runs before the subclass's own
     * field initializers.
     */
    protected void readFrom(CsvUtils.CsvReader reader) {
        this.setRecordId(reader.readLong());
        this.setTitle(reader.readString());
        this.setCode(reader.readString());
    }

    @Override
    public String toString() {
        return  CsvUtils.formatLong(this.recordId) + ","  +
                CsvUtils.escapeCsv(this.title) + "," +
                CsvUtils.escapeCsv(this.code);
    }

    public Long getRecordId() {
        return recordId;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CodedRecord() {}

}
