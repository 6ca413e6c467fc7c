/*
 * Carries an id, a name, a count, a date and a single-character kind. load fills them from a
 * CsvReader in that column order, and toString writes them back in the same order. load is
 * protected and is called from the reader constructor, so a subclass override runs before that
 * subclass's own fields are initialized.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class SyncItem {
    private long id;
    private String name;
    private int count;
    private Date date;
    private char kind;

    public SyncItem() {
    }

    public Date getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public char getKind() {
        return kind;
    }

    protected void load(CsvReader reader) {
            setId(reader.readLong());
            setName(reader.readString());
            setCount(reader.readInt());
            setDate(reader.readDate());
            setKind(reader.readChar());

    }
    public void setDate(Date date) {
        this.date = date;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKind(char kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        // Every column goes through a CsvUtils formatter, including the primitive id and count,
        // whereas Deal and Animal2 concatenate their id directly.
        return CsvUtils.formatLong(id) +
                "," + CsvUtils.escapeText(name)+
                "," + CsvUtils.formatInteger(count) +
                "," + CsvUtils.formatDate(date) +
                "," + CsvUtils.formatChar(kind);

    }

    public SyncItem(CsvReader reader) {
        load(reader);
    }
}
