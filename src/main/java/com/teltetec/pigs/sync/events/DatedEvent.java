/*
 * Adds an amount, a note, a reference and a full timestamp after the SyncEvent columns. readFields
 * reads them and toString writes them back in the same order, so a line written by one can be read
 * by the other.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

import java.util.Date;

public class DatedEvent extends SyncEvent {

    private long amount;
    private String note;
    private String reference;
    private Date date;

    @Override
    protected void readFields(CsvUtils.CsvReader input) {
        super.readFields(input);
        setAmount(input.readLong());
        setNote(input.readString());
        setReference(input.readString());
        // The date is read with readDate, which keeps the time, unlike AnimalEvent's day-only
        // readDay. toString pairs it with formatDate.
        setDate(input.readDate());
    }

    public Date getDate() {
        return date;
    }

    public String getReference() {
        return reference;
    }

    public long getAmount() {
        return amount;
    }

    public String getNote() {
        return note;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        return super.toString() + "," + CsvUtils.formatLong(amount) + "," + CsvUtils.escapeText(note) + ","
                + CsvUtils.escapeText(reference) + "," + CsvUtils.formatDate(date);
    }

    public DatedEvent() {
    }

    /**
     * readFields runs from the constructor, so the reader must already be positioned at the start
     * of the SyncEvent columns.
     */
    public DatedEvent(CsvUtils.CsvReader input) {
        readFields(input);
    }
}
