/*
 * A Task holding three strings, filled either from three CSV columns by the reader constructor or
 * from a parameter array by execute. toString writes them back as three escaped columns.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class StringTriple extends Task {

    private String first;
    private String second;
    private String third;

    public StringTriple(CsvUtils.CsvReader reader) {
        this.readFrom(reader);
    }

    private void readFrom(CsvUtils.CsvReader reader) {
        this.setFirst(reader.readString());
        this.setSecond(reader.readString());
        this.setThird(reader.readString());
    }

    @Override
    public void execute(Object[] params) {
        // Needs at least three elements, each null or a String. A shorter array throws
        // ArrayIndexOutOfBoundsException, and any other element type throws ClassCastException.
        // Extra elements are ignored.
        this.setFirst((String) params[0]);
        this.setSecond((String) params[1]);
        this.setThird((String) params[2]);
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    @Override
    public String toString() {
        return  CsvUtils.escapeCsv(this.first) + "," +
                CsvUtils.escapeCsv(this.second) + "," +
                CsvUtils.escapeCsv(this.third);
    }

    public StringTriple() {}

}
