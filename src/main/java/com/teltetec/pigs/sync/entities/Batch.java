/*
 * Holds one record of four text columns. The reader constructor fills code, label, region and
 * status in that order. toString writes them back in the same order, each passed through
 * CsvUtils.escapeCsv and joined by commas, so a written line lines up with what the reader
 * constructor expects.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class Batch {

    private String code;
    private String label;
    private String region;
    private String status;


    public Batch() {
    }

    public Batch(CsvUtils.CsvReader r) {
        populate(r);
    }

    /**
     * Each readString call takes the next field, so these four calls must stay in the order that
     * toString writes the columns.
     */
    private void populate(CsvUtils.CsvReader r) {
        setCode(r.readString());
        setLabel(r.readString());
        setRegion(r.readString());
        setStatus(r.readString());
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getLabel() {
        return label;
    }

    public String getRegion() {
        return region;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return CsvUtils.escapeCsv(code) + ","
                + CsvUtils.escapeCsv(label) + ","
                + CsvUtils.escapeCsv(region) + ","
                + CsvUtils.escapeCsv(status);
    }
}
