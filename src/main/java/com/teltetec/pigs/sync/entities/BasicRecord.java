/*
 * Holds one four-column CSV row. The reader constructor consumes serial, tag, label and date in
 * that order, and toString writes them back in the same order, so the two must change together.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class BasicRecord {

    private long serial;
    private String tag;
    private String label;
    private Date date;

    /**
     * Each read advances the reader, so the order of these calls decides which column lands in
     * which field.
     */
    public BasicRecord(CsvUtils.CsvReader reader) {
        this.setSerial(reader.readLong());
        this.setTag(reader.readString());
        this.setLabel(reader.readString());
        this.setDate(reader.readDate());
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    public long getSerial() {
        return serial;
    }

    public String getTag() {
        return tag;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Columns are joined with single commas, with no trailing separator after the date.
        return  CsvUtils.formatLong(this.serial) + "," +
                CsvUtils.escapeCsv(this.tag) + "," +
                CsvUtils.escapeCsv(this.label) + "," +
                CsvUtils.formatDate(this.date) ;
    }

    public BasicRecord() {}

}
