/*
 * Extends SyncEvent with an id range, a date range and a count, read and written as columns that
 * follow the parent's own. readFields first delegates to SyncEvent, so the parent's columns are
 * taken from the reader before these five. toString likewise starts with super.toString(), which
 * keeps reading and writing in one order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.events.SyncEvent;
import java.util.Date;

public class DatedEvent extends SyncEvent {

    private long fromId;
    private long toId;
    private Date startDate;
    private Date endDate;
    private Integer count;

    public DatedEvent() {}

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        // This call must stay first: moving it would shift every column of this class by the width
        // of the parent's columns.
        super.readFields(reader);
        this.fromId = reader.readLong();
        this.toId = reader.readLong();
        this.startDate = reader.readDate();
        this.endDate = reader.readDate();
        this.count = reader.readInt();
    }

    public long getFromId() {
        return fromId;
    }

    public long getToId() {
        return toId;
    }

    public Integer getCount() {
        return count;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    @Override
    public String toString() {
        return  super.toString() + "," +
                CsvUtils.formatLong(this.fromId) + "," +
                CsvUtils.formatLong(this.toId) + "," +
                CsvUtils.formatDate(this.startDate) + "," +
                CsvUtils.formatDate(this.endDate) + "," +
                CsvUtils.formatInteger(this.count) ;
    }

    /**
     * Runs the overriding readFields, so construction fills both the SyncEvent columns and this
     * class's five.
     */
    public DatedEvent(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

}
