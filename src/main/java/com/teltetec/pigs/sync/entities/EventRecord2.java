/*
 * Extends SyncEvent with a start date and an end date. Both dates are appended after the inherited
 * columns, when reading from a CsvUtils.CsvReader and when rendering with toString.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.events.SyncEvent;

import java.util.Date;

public class EventRecord2 extends SyncEvent {
    private Date startDate;
    private Date endDate;

    public EventRecord2() {
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        // The inherited columns are consumed first, so the two dates must be the next two columns
        // after whatever SyncEvent reads.
        super.readFields(reader);
        this.setStartDate(reader.readDate());
        this.setEndDate(reader.readDate());
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        String csv = super.toString() + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatDate(startDate) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatDate(endDate);
        return csv;
    }

    public EventRecord2(CsvUtils.CsvReader reader) {
        // The implicit super() runs first, then this call dispatches to the override above, so
        // both the inherited columns and the date columns are filled.
        this.readFields(reader);
    }
}
