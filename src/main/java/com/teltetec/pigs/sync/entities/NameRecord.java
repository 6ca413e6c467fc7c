/*
 * Holds a first and last name, read as two text columns from a CsvUtils.CsvReader and written back
 * by toString.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class NameRecord {

    private String firstName;
    private String lastName;

    public NameRecord(CsvUtils.CsvReader reader) {
        load(reader);
    }

    /**
     * First name is read before last name, and toString writes them in the same order, separated
     * by one comma.
     */
    private void load(CsvUtils.CsvReader reader) {
        setFirstName(reader.readString());
        setLastName(reader.readString());
    }

    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CsvUtils.escapeCsv(firstName));
        sb.append(',');
        sb.append(CsvUtils.escapeCsv(lastName));
        return sb.toString();
    }

    public NameRecord() {}
}
