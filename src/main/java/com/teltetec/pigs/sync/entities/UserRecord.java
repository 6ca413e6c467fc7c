/*
 * Holds a username and role as two text columns, read in that order by the CsvReader constructor
 * and written back comma-joined in the same order by toString.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class UserRecord {
    private String username;
    private String role;
    public UserRecord(CsvReader r) {
        super();
        fillFrom(r);
    }

    /**
     * Private, so a subclass cannot change the two-column layout; it makes exactly two reads on r.
     */
    private void fillFrom(CsvReader r) {
        setUsername(r.readString());
        setRole(r.readString());
    }

    
    public String getUsername() {
        return username;
    }

    
    public String getRole() {
        return role;
    }

    
    public void setUsername(String username) {
        this.username = username;
    }

    
    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CsvUtils.escapeCsv(this.username)).append(',')
            .append(CsvUtils.escapeCsv(this.role));
        return sb.toString();
    }

    public UserRecord() {
        super();
    }
}
