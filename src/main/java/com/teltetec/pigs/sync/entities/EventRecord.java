/*
 * Carries one ten-column CSV row. readFields reads id, parent, code, name, description, amount,
 * count, notes, date and enabled in that order, and toString writes them back in that order.
 * readFields is public, so a caller can refill an existing object from a new row; the CsvReader
 * constructor does this once.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class EventRecord {

    private Long parentId;

    private String notes;

    private String name;

    private boolean enabled;

    private String code;

    private String description;

    private Double amount;

    private int count;

    private long recordId;

    private Date date;

    /**
     * Reads sequentially, so the call order is the column order and must stay in step with
     * toString.
     */
    public void readFields(CsvReader input) {
        // recordId is a primitive long, so 0 replaces an empty column.
        this.setRecordId(input.readLongOrDefault(0));
        this.setParentId(input.readLong());
        this.setCode(input.readString());
        this.setName(input.readString());
        this.setDescription(input.readString());
        // amount is a Double wrapper and is read with the plain reader, so it can hold null.
        this.setAmount(input.readDouble());
        // count is a primitive int; an empty column gives 0.
        this.setCount(input.readIntOrDefault(0));
        this.setNotes(input.readString());
        this.setDate(input.readDate());
        // enabled is a primitive boolean, so an empty column becomes false instead of null.
        this.setEnabled(input.readBooleanOrDefault(false));
    }

    public EventRecord(CsvReader input) {
        this.readFields(input);
    }

    @Override
    public String toString() {
        // recordId and count are primitives and are concatenated directly; the nullable and text
        // fields go through CsvUtils helpers. Example: a record with recordId 7 and count 3
        // produces a row that starts with 7 and has 3 as its seventh column.
        return recordId + "," + CsvUtils.formatLong(parentId)
                + "," + CsvUtils.escapeCsv(code) + "," + CsvUtils.escapeCsv(name) + "," + CsvUtils.escapeCsv(description)
                + "," + CsvUtils.formatDouble(amount) + "," + count + "," + CsvUtils.escapeCsv(notes)
                + "," + CsvUtils.formatDate(date) + "," + CsvUtils.formatBoolean(enabled);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getAmount() {
        return amount;
    }

    public EventRecord() {
    }

}
