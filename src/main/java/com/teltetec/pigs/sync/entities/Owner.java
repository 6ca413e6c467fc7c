/*
 * Holds an owner row of name, email and phone. The reader constructor fills the fields in that
 * column order. toString writes them back escaped and comma-joined in the same order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class Owner {

    private String name;
    private String email;
    private String phone;


    public Owner() {
    }

    public Owner(CsvUtils.CsvReader r) {
        populate(r);
    }

    /**
     * The read order here (name, email, phone) must match the write order in toString; the
     * declared field order plays no part.
     */
    private void populate(CsvUtils.CsvReader r) {
        setName(r.readString());
        setEmail(r.readString());
        setPhone(r.readString());
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return CsvUtils.escapeCsv(name) + ","
                + CsvUtils.escapeCsv(email) + ","
                + CsvUtils.escapeCsv(phone);
    }
}
