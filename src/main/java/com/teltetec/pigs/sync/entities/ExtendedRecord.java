package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

/**
 * Fourteen columns in one order shared by readFrom and toString: seq, herd, motherId, fatherId,
 * calfId, four weights, category, active, batchId, remarks, recordedOn.
 */
public class ExtendedRecord {

    private long seq;
    private long herd;
    private Long motherId;
    private Long fatherId;
    private Long calfId;
    private Double weightA;
    private Double weightB;
    private Double weightC;
    private Double weightD;
    private String category;
    private boolean active;
    private Long batchId;
    private String remarks;
    private Date recordedOn;

    public ExtendedRecord() {}

    private void readFrom(CsvUtils.CsvReader reader) {
        // Only seq is read with a default of 0L. herd is a primitive too and is read with plain
        // readLong.
        this.setSeq(reader.readLongOrDefault(0L));
        this.setHerd(reader.readLong());
        this.setMotherId(reader.readLong());
        this.setFatherId(reader.readLong());
        this.setCalfId(reader.readLong());
        // The four weights are boxed Doubles and may hold null; formatDouble receives them
        // unchanged in the same order.
        this.setWeightA(reader.readDouble());
        this.setWeightB(reader.readDouble());
        this.setWeightC(reader.readDouble());
        this.setWeightD(reader.readDouble());
        this.setCategory(reader.readString());
        this.setActive(reader.readBoolean());
        this.setBatchId(reader.readLong());
        this.setRemarks(reader.readString());
        this.setRecordedOn(reader.readDate());
    }

    public void setMotherId(Long l) {
        this.motherId = l;
    }

    public void setHerd(long l) {
        this.herd = l;
    }

    public void setRecordedOn(Date date) {
        this.recordedOn = date;
    }

    public Long getFatherId() {
        return this.fatherId;
    }

    public String getCategory() {
        return this.category;
    }

    public Long getCalfId() {
        return this.calfId;
    }

    public long getSeq() {
        return this.seq;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public Double getWeightD() {
        return this.weightD;
    }

    public Long getBatchId() {
        return this.batchId;
    }

    public Double getWeightB() {
        return this.weightB;
    }

    public Double getWeightA() {
        return this.weightA;
    }

    public Double getWeightC() {
        return this.weightC;
    }

    public Long getMotherId() {
        return this.motherId;
    }

    public long getHerd() {
        return this.herd;
    }

    public Date getRecordedOn() {
        return this.recordedOn;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setFatherId(Long aLong) {
        this.fatherId = aLong;
    }

    public void setCategory(String string) {
        this.category = string;
    }

    public void setActive(boolean z) {
        this.active = z;
    }

    public void setCalfId(Long aLong) {
        this.calfId = aLong;
    }

    public void setSeq(long l) {
        this.seq = l;
    }

    public void setRemarks(String string) {
        this.remarks = string;
    }

    public void setWeightD(Double double1) {
        this.weightD = double1;
    }

    public void setBatchId(Long aLong) {
        this.batchId = aLong;
    }

    public void setWeightB(Double double1) {
        this.weightB = double1;
    }

    public void setWeightA(Double double1) {
        this.weightA = double1;
    }

    public void setWeightC(Double double1) {
        this.weightC = double1;
    }

    @Override
    public String toString() {
        // seq and herd are concatenated directly as decimal numbers, so seq 12 and herd 3 start
        // the line with "12,3,". Every other column goes through CsvUtils.
        return  this.seq + "," + this.herd + "," +
                CsvUtils.formatLong(this.motherId) + "," +
                CsvUtils.formatLong(this.fatherId) + "," +
                CsvUtils.formatLong(this.calfId) + "," +
                CsvUtils.formatDouble(this.weightA) + "," +
                CsvUtils.formatDouble(this.weightB) + "," +
                CsvUtils.formatDouble(this.weightC) + "," +
                CsvUtils.formatDouble(this.weightD) + "," +
                CsvUtils.escapeCsv(this.category) + "," +
                CsvUtils.formatBoolean(this.active) + "," +
                CsvUtils.formatLong(this.batchId) + "," +
                CsvUtils.escapeCsv(this.remarks) + "," +
                CsvUtils.formatDate(this.recordedOn) ;
    }

    /**
     * Fields are filled only through readFrom; the no-arg constructor leaves them at Java defaults
     * (0, false, null).
     */
    public ExtendedRecord(CsvUtils.CsvReader reader) {
        this.readFrom(reader);
    }

}
