/*
 * Holds a name, phone and email, read as three text columns from a CsvUtils.CsvReader and written
 * back through toString.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class ContactRecord2 {

    private String name;
    private String phone;
    private String email;

    public ContactRecord2(CsvUtils.CsvReader reader) {
        load(reader);
    }

    /**
     * Reads name, then phone, then email; toString writes the same order, so its line lines up
     * with these reads.
     */
    private void load(CsvUtils.CsvReader reader) {
        setName(reader.readString());
        setPhone(reader.readString());
        setEmail(reader.readString());
    }

    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getPhone() { return phone; }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Each value passes through escapeCsv; two commas separate the three columns and no line
     * terminator is added.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CsvUtils.escapeCsv(name));
        sb.append(',');
        sb.append(CsvUtils.escapeCsv(phone));
        sb.append(',');
        sb.append(CsvUtils.escapeCsv(email));
        return sb.toString();
    }

    public ContactRecord2() {}
}
