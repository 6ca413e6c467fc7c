/*
 * Holds three text columns read in order from a CsvUtils.CsvReader. toString writes them back in
 * the same first, second, third order, each passed through escapeCsv.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class LabelTripleRecord {
    private String firstValue;
    private String secondValue;
    private String thirdValue;

    public LabelTripleRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

    /**
     * The accessors are declared out of order, but column position is fixed here: first, then
     * second, then third.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        this.setFirstValue(reader.readString());
        this.setSecondValue(reader.readString());
        this.setThirdValue(reader.readString());
    }

    public String getFirstValue() {
        return firstValue;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    @Override
    public String toString() {
        // Each value goes through escapeCsv before its separator is appended, so two separator
        // commas are added between the three values.
        String csv = com.teltetec.pigs.sync.CsvUtils.escapeCsv(firstValue) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(secondValue) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(thirdValue);
        return csv;
    }

    public LabelTripleRecord() {
    }
}
