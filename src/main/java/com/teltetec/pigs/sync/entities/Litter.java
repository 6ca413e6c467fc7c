/*
 * Holds a five-column litter row: count, name, an active flag stored as a number, notes and code.
 * An instance is built either from a CsvReader or directly from values. toString writes the
 * columns back in the read order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class Litter {

    private int count;
    private String name;
    private boolean active;
    private String notes;
    private String code;


    public Litter(CsvUtils.CsvReader r) {
        populate(r);
    }

    /**
     * Only a stored 1 makes active true; 0, 2 or any other number gives false. toString always
     * writes 1 or 0, so a stored 2 comes back as 0 after a round trip.
     */
    private void populate(CsvUtils.CsvReader r) {
        setCount(r.readInt());
        setName(r.readString());
        // the active flag is stored as 0/1
        setActive(r.readInt() == 1);
        setNotes(r.readString());
        setCode(r.readString());
    }

    /**
     * This is the only way to build a row without a reader, since the class has no no-argument
     * constructor.
     */
    public Litter(int count, String name, boolean active, String notes, String code) {
        this.count = count;
        this.name = name;
        this.active = active;
        this.notes = notes;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isActive() {
        return active;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public String toString() {
        // The flag is turned back into 1 or 0 before formatting, mirroring the integer read in
        // populate.
        return  CsvUtils.formatInteger(count) + ","
                + CsvUtils.escapeCsv(name) + ","
                + CsvUtils.formatInteger(active ? 1 : 0) + ","
                + CsvUtils.escapeCsv(notes) + ","
                + CsvUtils.escapeCsv(code);
    }
}
