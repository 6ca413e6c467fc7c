/*
 * Represents a nine-column CSV row: a long record number, several text columns, two dates and an
 * optional slot count. The reader constructor delegates to readFields, which pulls the columns in
 * a fixed sequence, and toString writes them back in that sequence. remark is declared second
 * among the fields but is read and written as the last column. Column position therefore follows
 * readFields and toString, not declaration order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

import java.util.Date;

public class DetailedRecord {

    private long recordNo;
    private String code;
    private String remark;
    private Date createdAt;
    private String region;
    private Integer slots;
    private Date closedAt;
    private String status;
    private String owner;

    public DetailedRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

    /**
     * Columns are recordNo, code, createdAt, region, slots, closedAt, status, owner, remark. Only
     * recordNo is given a 0L default; slots is an Integer and can hold null.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        this.setRecordNo(reader.readLongOrDefault(0L));
        this.setCode(reader.readString());
        this.setCreatedAt(reader.readDate());
        this.setRegion(reader.readString());
        this.setSlots(reader.readInt());
        this.setClosedAt(reader.readDate());
        this.setStatus(reader.readString());
        this.setOwner(reader.readString());
        this.setRemark(reader.readString());
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getOwner() {
        return owner;
    }

    public String getRemark() {
        return remark;
    }

    public String getRegion() {
        return region;
    }

    public long getRecordNo() {
        return recordNo;
    }

    public Integer getSlots() {
        return slots;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public Date getClosedAt() {
        return closedAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRecordNo(long recordNo) {
        this.recordNo = recordNo;
    }

    public void setSlots(Integer slots) {
        this.slots = slots;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setClosedAt(Date closedAt) {
        this.closedAt = closedAt;
    }

    @Override
    public String toString() {
        String csv = recordNo + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(code) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatDate(createdAt) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(region) + ",";
        // Columns five to nine (slots, closedAt, status, owner, remark) are joined in one
        // expression. The text columns pass through escapeCsv, the date through formatDate and
        // slots through formatInteger.
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatInteger(slots) + "," + com.teltetec.pigs.sync.CsvUtils.formatDate(closedAt) + "," + com.teltetec.pigs.sync.CsvUtils.escapeCsv(status) + "," + com.teltetec.pigs.sync.CsvUtils.escapeCsv(owner) + "," + com.teltetec.pigs.sync.CsvUtils.escapeCsv(remark);
        return csv;
    }

    public DetailedRecord() {
    }
}
