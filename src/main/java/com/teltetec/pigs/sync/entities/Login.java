/*
 * Holds a two-column record of username and password, read from a CsvReader in that order and
 * written back by toString as two escaped, comma-joined fields.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class Login {

    private String username;
    private String password;


    public Login() {
    }

    public Login(CsvUtils.CsvReader r) {
        populate(r);
    }

    /**
     * The username must be read first and the password second, matching the column order of
     * toString.
     */
    private void populate(CsvUtils.CsvReader r) {
        setUsername(r.readString());
        setPassword(r.readString());
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return CsvUtils.escapeCsv(username) + ","
                + CsvUtils.escapeCsv(password);
    }
}
