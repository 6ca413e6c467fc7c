/*
 * Holds one pig event row of five columns, filled from a CsvReader by loadFrom and written back by
 * toString in the same order: event number, transfer id, location code, pig id, date. Unlike the
 * other readers in this package, loadFrom assigns the fields directly instead of through the
 * setters. Logic added to a setter would therefore not run while reading.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class PigEvent {
    private long eventNo;
    private Long transferId;
    private String locationCode;
    private Long pigId;
    private Date eventDate;

    public PigEvent() {}

    public Date getEventDate() {
        return eventDate;
    }

    public Long getPigId() {
        return pigId;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public long getEventNo() {
        return eventNo;
    }

    public Long getTransferId() {
        return transferId;
    }

    /**
     * Protected so a subclass can read further columns after these five. An override is invoked
     * from the reading constructor, before the subclass's field initializers run.
     */
    protected void loadFrom(CsvUtils.CsvReader reader) {
        eventNo = reader.readLong();
        transferId = reader.readLong();
        locationCode = reader.readString();
        pigId = reader.readLong();
        eventDate = reader.readDate();
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setPigId(Long pigId) {
        this.pigId = pigId;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public void setEventNo(long eventNo) {
        this.eventNo = eventNo;
    }

    public void setTransferId(Long transferId) {
        this.transferId = transferId;
    }

    @Override
    public String toString() {
        return CsvUtils.formatLong(eventNo) + "," +
                CsvUtils.formatLong(transferId) + "," +
                CsvUtils.escapeCsv(locationCode) + "," +
                CsvUtils.formatLong(pigId) + "," +
                CsvUtils.formatDate(eventDate);
    }

    public PigEvent(CsvUtils.CsvReader reader) {
        this.loadFrom(reader);
    }
}
