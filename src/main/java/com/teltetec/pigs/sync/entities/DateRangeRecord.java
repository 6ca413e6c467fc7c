/*
 * Holds a four-column CSV row: a long record number followed by three dates. The reader
 * constructor fills it from a CsvUtils.CsvReader, and toString renders it back in the same order,
 * so a row that is read and then printed keeps its column layout.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

import java.util.Date;

public class DateRangeRecord {

    private long recordNo;
    private Date startedAt;
    private Date endedAt;
    private Date updatedAt;

    public DateRangeRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

    /**
     * The reader hands out columns in sequence, so the three dates land in startedAt, endedAt and
     * updatedAt in exactly this order.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        this.setRecordNo(reader.readLongOrDefault(0L));
        this.setStartedAt(reader.readDate());
        this.setEndedAt(reader.readDate());
        this.setUpdatedAt(reader.readDate());
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public Date getEndedAt() {
        return endedAt;
    }

    public long getRecordNo() {
        return recordNo;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }

    public void setEndedAt(Date endedAt) {
        this.endedAt = endedAt;
    }

    public void setRecordNo(long recordNo) {
        this.recordNo = recordNo;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String toString() {
        // recordNo is a primitive long, so it is concatenated directly instead of going through
        // formatLong.
        String csv = recordNo + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatDate(startedAt) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatDate(endedAt) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatDate(updatedAt);
        return csv;
    }

    public DateRangeRecord() {
    }
}
