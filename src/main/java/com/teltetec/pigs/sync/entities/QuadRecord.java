/*
 * Holds four text columns. It can be filled either from a CsvUtils.CsvReader or, as a Task,
 * through execute with an Object array. toString writes the four values in first-to-fourth order,
 * each through escapeCsv.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class QuadRecord extends Task {
    private String first;
    private String second;
    private String third;
    private String fourth;

    public QuadRecord(CsvUtils.CsvReader reader) {
        super();
        // readFields is private, so this is the class's own four-column read, and it runs after
        // Task's no-argument constructor.
        this.readFields(reader);
    }

    private void readFields(CsvUtils.CsvReader reader) {
        this.setFirst(reader.readString());
        this.setSecond(reader.readString());
        this.setThird(reader.readString());
        this.setFourth(reader.readString());
    }

    @Override
    public void execute(Object[] values) {
        this.setFirst((String)values[0]);
        this.setSecond((String)values[1]);
        this.setThird((String)values[2]);
        this.setFourth((String)values[3]);
    }

    public String getFirst() {
        return first;
    }

    public String getFourth() {
        return fourth;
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

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    @Override
    public String toString() {
        String csv = com.teltetec.pigs.sync.CsvUtils.escapeCsv(first) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(second) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(third) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(fourth);
        return csv;
    }

    public QuadRecord() {
    }
}
