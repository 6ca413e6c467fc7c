/*
 * Carries a litter row after the shared sync header. It holds a sow id, litter, alive and
 * stillborn counts, a code, service and wean dates, a body weight and notes. The reader
 * constructor reads the header through SyncEvent.readFields, then nine columns in an order that
 * places the code between the litter size and the alive count. toString writes them back in
 * exactly that order. The counts are primitive longs, while the body weight and both dates are
 * objects.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class LitterRecordEvent extends SyncEvent {


    private String code;
    private long sowId;
    private long litterSize;
    private long aliveCount;
    private long stillborn;

    private Date serviceDate;

    private Double bodyWeight;
    private Date weanDate;
    private String notes;

    public LitterRecordEvent() {
    }

    public void setBodyWeight(Double bodyWeight) {
        this.bodyWeight = bodyWeight;
    }

    public void setServiceDate(Date serviceDate) {
        this.serviceDate = serviceDate;
    }

    public long getLitterSize() {
        return litterSize;
    }

    public String getNotes() {
        return notes;
    }

    public long getStillborn() {
        return stillborn;
    }

    public long getSowId() {
        return sowId;
    }

    public long getAliveCount() {
        return aliveCount;
    }

    public String getCode() {
        return code;
    }

    public Date getWeanDate() {
        return weanDate;
    }

    public Double getBodyWeight() {
        return bodyWeight;
    }

    public Date getServiceDate() {
        return serviceDate;
    }

    public void setLitterSize(long litterSize) {
        this.litterSize = litterSize;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setStillborn(long stillborn) {
        this.stillborn = stillborn;
    }

    public void setSowId(long sowId) {
        this.sowId = sowId;
    }

    public void setAliveCount(long aliveCount) {
        this.aliveCount = aliveCount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setWeanDate(Date weanDate) {
        this.weanDate = weanDate;
    }

    /**
     * Uses the base readFields directly, since this class has no override. The column sequence
     * therefore lives only in this constructor.
     */
    public LitterRecordEvent(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setSowId(reader.readLong());
        setLitterSize(reader.readLong());
        setCode(reader.readString());
        setAliveCount(reader.readLong());
        setStillborn(reader.readLong());
        // When the service date column gives no value, the time of reading is used instead; new
        // Date() is evaluated once per row. toString later writes that time rather than an empty
        // column. The wean date below has no such fallback.
        setServiceDate(reader.readDateOrDefault(new Date()));
        setBodyWeight(reader.readDouble());
        setWeanDate(reader.readDate());
        setNotes(reader.readString());
    }

    @Override
    public String toString() {
        // Must mirror the constructor's order: sowId, litterSize, code, aliveCount, stillborn,
        // service date, weight, wean date, notes.
        return super.toString() +
                "," + CsvUtils.formatLong(sowId) +
                "," + CsvUtils.formatLong(litterSize) +
                "," + CsvUtils.escapeCsv(code) +
                "," + CsvUtils.formatLong(aliveCount) +
                "," + CsvUtils.formatLong(stillborn) +
                "," + CsvUtils.formatDate(serviceDate) +
                "," + CsvUtils.formatDouble(bodyWeight) +
                "," + CsvUtils.formatDate(weanDate) +
                "," + CsvUtils.escapeCsv(notes);
    }


}
