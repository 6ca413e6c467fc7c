/*
 * Holds a 15-column CSV row for one pig: a record id, a pig id, an update date, an optional herd
 * id, six int columns, an active flag, a ratio, a Short code and two text columns. The reader
 * constructor runs readFields, and toString writes the same columns back in the same order, so a
 * row that is read and printed keeps its layout. Column order comes from readFields, not from
 * field declaration order. bodyScore is read before pen and heightCm, although it is declared
 * after them.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

import java.util.Date;

public class PigRecord {

    private long recordId;
    private long pigId;
    private Long herdId;
    private Date updatedAt;
    private int ageDays;
    private int weightGrams;
    private int lengthCm;
    private int heightCm;
    private int bodyScore;
    private int pen;
    private boolean active;
    private Double ratio;
    private Short code;
    private String label;
    private String note;

    /**
     * Leaves the primitives at 0 or false and the reference fields null.
     */
    public PigRecord() {
    }

    public void setLengthCm(int lengthCm) {
        this.lengthCm = lengthCm;
    }

    public void setPigId(long pigId) {
        this.pigId = pigId;
    }

    public void setPen(int pen) {
        this.pen = pen;
    }

    public void setWeightGrams(int weightGrams) {
        this.weightGrams = weightGrams;
    }

    public void setHeightCm(int heightCm) {
        this.heightCm = heightCm;
    }

    public Long getHerdId() {
        return herdId;
    }

    public Short getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getNote() {
        return note;
    }

    public int getBodyScore() {
        return bodyScore;
    }

    public long getRecordId() {
        return recordId;
    }

    public int getAgeDays() {
        return ageDays;
    }

    public Double getRatio() {
        return ratio;
    }

    public int getLengthCm() {
        return lengthCm;
    }

    public long getPigId() {
        return pigId;
    }

    public int getPen() {
        return pen;
    }

    public int getWeightGrams() {
        return weightGrams;
    }

    public int getHeightCm() {
        return heightCm;
    }

    /**
     * Consumes columns strictly in sequence, so each call's position is the column index.
     * Primitive fields are read with OrDefault calls using 0 or false. herdId, ratio, code, label
     * and note are wrapper or String types and can hold null.
     */
    protected void readFields(CsvUtils.CsvReader reader) {
        // Columns 1 and 2 (recordId, pigId) default to 0L. Column 3 is the update date and column
        // 4 is the herd id.
        this.setRecordId(reader.readLongOrDefault(0L));
        this.setPigId(reader.readLongOrDefault(0L));
        this.setUpdatedAt(reader.readDate());
        this.setHerdId(reader.readLong());
        // Columns 5 to 10 are ints in the order ageDays, weightGrams, lengthCm, bodyScore, pen,
        // heightCm, and toString writes them in this same order.
        this.setAgeDays(reader.readIntOrDefault(0));
        this.setWeightGrams(reader.readIntOrDefault(0));
        this.setLengthCm(reader.readIntOrDefault(0));
        this.setBodyScore(reader.readIntOrDefault(0));
        this.setPen(reader.readIntOrDefault(0));
        this.setHeightCm(reader.readIntOrDefault(0));
        // This is column 11. The remaining columns, ratio, code, label and note, follow in that
        // order as columns 12 to 15.
        this.setActive(reader.readBooleanOrDefault(false));
        this.setRatio(reader.readDouble());
        this.setCode(reader.readShort());
        this.setLabel(reader.readString());
        this.setNote(reader.readString());
    }

    public boolean isActive() {
        return active;
    }

    public void setHerdId(Long herdId) {
        this.herdId = herdId;
    }

    public void setCode(Short code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setBodyScore(int bodyScore) {
        this.bodyScore = bodyScore;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAgeDays(int ageDays) {
        this.ageDays = ageDays;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    @Override
    public String toString() {
        // The first column is the record id. The herd id goes fourth,
        // through formatLong.
        String csv = recordId + "," + pigId + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatDate(updatedAt) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatLong(herdId) + ",";
        // Columns 5 to 15 are built here. The six ints are concatenated as plain numbers, while
        // active, ratio, code, label and note go through formatBoolean, formatDouble, formatShort
        // and escapeCsv.
        csv = csv + ageDays + "," + weightGrams + "," + lengthCm + "," + bodyScore + "," + pen + "," + heightCm + "," + com.teltetec.pigs.sync.CsvUtils.formatBoolean(active) + "," + com.teltetec.pigs.sync.CsvUtils.formatDouble(ratio) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(code) + "," + com.teltetec.pigs.sync.CsvUtils.escapeCsv(label) + "," + com.teltetec.pigs.sync.CsvUtils.escapeCsv(note);
        return csv;
    }

    /**
     * This calls the protected readFields, so a subclass override would run during this
     * constructor, before the subclass's own field initializers.
     */
    public PigRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }
}
