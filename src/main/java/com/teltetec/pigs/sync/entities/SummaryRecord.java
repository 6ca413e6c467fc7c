/*
 * Holds three text columns, code, title and summary, read in that order from a CsvUtils.CsvReader.
 * toString writes them back in the same order, each through escapeCsv.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class SummaryRecord {

    private String code;
    private String title;
    private String summary;

    public SummaryRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

    /**
     * Each readString call takes the next column, so the order of these calls decides which column
     * fills code, title and summary.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        this.setCode(reader.readString());
        this.setTitle(reader.readString());
        this.setSummary(reader.readString());
    }

    public String getCode() {
        return code;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The getters are declared in a different order, but this output order must match
        // readFields.
        String csv = com.teltetec.pigs.sync.CsvUtils.escapeCsv(code) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(title) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(summary);
        return csv;
    }

    public SummaryRecord() {
    }
}
