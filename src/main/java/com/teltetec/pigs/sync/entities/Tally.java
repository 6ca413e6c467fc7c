/*
 * Holds a four-column tally row of a count and three text fields. An instance is built either from
 * a CsvReader or directly from values. toString writes count, name, code and note in the read
 * order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class Tally {

    private int count;
    private String name;
    private String code;
    private String note;


    public Tally(CsvUtils.CsvReader r) {
        populate(r);
    }

    /**
     * count is read as an int and comes first. The three text columns follow in the order name,
     * code, note, which must match toString.
     */
    private void populate(CsvUtils.CsvReader r) {
        setCount(r.readInt());
        setName(r.readString());
        setCode(r.readString());
        setNote(r.readString());
    }


    /**
     * This is the only constructor that does not need a reader; the class has no no-argument
     * constructor.
     */
    public Tally(int count, String name, String code, String note) {
        this.count = count;
        this.name = name;
        this.code = code;
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    public int getCount() {
        return this.count;
    }

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }

    public void setNote(String value) {
        this.note = value;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setCode(String value) {
        this.code = value;
    }

    @Override
    public String toString() {
        // The count goes through formatInteger and the text fields are escaped, keeping the read
        // order of populate.
        return  CsvUtils.formatInteger(count) + ","
                + CsvUtils.escapeCsv(name) + ","
                + CsvUtils.escapeCsv(code) + ","
                + CsvUtils.escapeCsv(note);
    }
}
