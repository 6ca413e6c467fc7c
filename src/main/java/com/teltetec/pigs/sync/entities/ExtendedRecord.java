/*
 * Carries one fourteen-column CSV row: a sequence number, a herd id, three relation ids, four
 * optional weights, a category, an active flag, a batch id, remarks and a recorded date. The
 * private readFrom is called only by the reader constructor and reads the columns in exactly the
 * order toString writes them. Any new column must be added at the same position in both methods.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class ExtendedRecord {

    /**
     * This field is primitive, so it is never null, and toString writes it with plain
     * concatenation rather than a CsvUtils formatter.
     */
    private long seq;
    private long herd;
    /**
     * The relation ids and the weights use wrapper types, so these fields can hold null.
     */
    private Long motherId;
    private Long fatherId;
    private Long calfId;
    private Double weightA;
    private Double weightB;
    private Double weightC;
    private Double weightD;
    private String category;
    /**
     * This flag is primitive, so a record that has not been filled reports false.
     */
    private boolean active;
    private Long batchId;
    private String remarks;
    private Date recordedOn;

    public ExtendedRecord() {}

    /**
     * seq is read with readLongOrDefault and 0L as the default, while herd and the other id
     * columns use plain readLong. The active flag uses readBoolean, not a defaulting variant.
     */
    private void readFrom(CsvUtils.CsvReader reader) {
        this.setSeq(reader.readLongOrDefault(0L));
        this.setHerd(reader.readLong());
        this.setMotherId(reader.readLong());
        this.setFatherId(reader.readLong());
        this.setCalfId(reader.readLong());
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

    public void setMotherId(Long motherId) {
        this.motherId = motherId;
    }

    public void setHerd(long herd) {
        this.herd = herd;
    }

    public void setRecordedOn(Date recordedOn) {
        this.recordedOn = recordedOn;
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

    public void setFatherId(Long fatherId) {
        this.fatherId = fatherId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCalfId(Long calfId) {
        this.calfId = calfId;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setWeightD(Double weightD) {
        this.weightD = weightD;
    }

    public void setBatchId(Long batchId) {
        this.batchId = batchId;
    }

    public void setWeightB(Double weightB) {
        this.weightB = weightB;
    }

    public void setWeightA(Double weightA) {
        this.weightA = weightA;
    }

    public void setWeightC(Double weightC) {
        this.weightC = weightC;
    }

    @Override
    public String toString() {
        // seq and herd are concatenated directly in decimal form, so seq 12 and herd 3 start the
        // row as "12,3,". The remaining fields go through CsvUtils formatters.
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
     * Hands all parsing to readFrom. The no-argument constructor instead leaves every field at its
     * Java default (0, false or null).
     */
    public ExtendedRecord(CsvUtils.CsvReader reader) {
        this.readFrom(reader);
    }

}
