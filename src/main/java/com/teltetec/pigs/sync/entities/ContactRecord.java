/*
 * Holds a name, address and phone number as three text columns, read in that order by the
 * CsvReader constructor and written back comma-joined in the same order by toString.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class ContactRecord {
    private String name;
    private String address;
    private String phone;
    public ContactRecord(CsvReader r) {
        super();
        fillFrom(r);
    }

    /**
     * Private, unlike fillFrom in several sibling records, so a subclass cannot change the column
     * layout; it reads exactly three strings from r.
     */
    private void fillFrom(CsvReader r) {
        setName(r.readString());
        setAddress(r.readString());
        setPhone(r.readString());
    }

    
    public String getName() {
        return name;
    }

    
    public String getPhone() {
        return phone;
    }

    
    public String getAddress() {
        return address;
    }

    
    public void setName(String name) {
        this.name = name;
    }

    
    public void setPhone(String phone) {
        this.phone = phone;
    }

    
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CsvUtils.escapeCsv(this.name)).append(',')
            .append(CsvUtils.escapeCsv(this.address)).append(',')
            .append(CsvUtils.escapeCsv(this.phone));
        return sb.toString();
    }

    public ContactRecord() {
        super();
    }
}
