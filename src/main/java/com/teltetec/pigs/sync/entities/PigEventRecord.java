package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

import java.util.Date;

/**
 * Twenty-one columns in the order eventId, farmId, pigId, litterId, motherId, tagCode, ageMonths,
 * penNo, sex, groupId, eventDate, breedCode, feedRatio, parity, lactation, health, grade, status,
 * verified, notes, source. This differs from the field declarations and from the getter and setter
 * order. readFields and toString must both follow it.
 */
public class PigEventRecord {

    /**
     * The only primitive id; all the other ids are Long.
     */
    private long eventId;
    private Long farmId;
    private Long pigId;
    private Long litterId;
    private Long motherId;
    private String tagCode;
    private Short ageMonths;
    private Short penNo;
    private Short sex;
    private Short breedCode;
    private Double feedRatio;
    private Long groupId;
    private Date eventDate;
    private Short parity;
    private Short lactation;
    private Short health;
    private Short grade;
    private Short status;
    private Boolean verified;
    private String notes;
    private String source;

    public PigEventRecord() {
    }

    public void setSource(String s) {
        this.source = s;
    }

    public void setGrade(Short s) {
        this.grade = s;
    }

    public void setTagCode(String s) {
        this.tagCode = s;
    }

    public void setBreedCode(Short s) {
        this.breedCode = s;
    }

    public void setFeedRatio(Double d) {
        this.feedRatio = d;
    }

    public void setPigId(Long l) {
        this.pigId = l;
    }

    public void setVerified(Boolean b) {
        this.verified = b;
    }

    public void setNotes(String s) {
        this.notes = s;
    }

    public void setEventId(long l) {
        this.eventId = l;
    }

    public void setAgeMonths(Short s) {
        this.ageMonths = s;
    }

    public void setPenNo(Short s) {
        this.penNo = s;
    }

    public void setSex(Short s) {
        this.sex = s;
    }

    public void setMotherId(Long l) {
        this.motherId = l;
    }

    public void setFarmId(Long l) {
        this.farmId = l;
    }

    public void setHealth(Short s) {
        this.health = s;
    }

    public void setParity(Short s) {
        this.parity = s;
    }

    public void setLactation(Short s) {
        this.lactation = s;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Long getLitterId() {
        return litterId;
    }

    public Short getStatus() {
        return status;
    }

    public String getSource() {
        return source;
    }

    public Short getGrade() {
        return grade;
    }

    public String getTagCode() {
        return tagCode;
    }

    public Short getBreedCode() {
        return breedCode;
    }

    public Double getFeedRatio() {
        return feedRatio;
    }

    public Long getPigId() {
        return pigId;
    }

    public Boolean getVerified() {
        return verified;
    }

    public String getNotes() {
        return notes;
    }

    public long getEventId() {
        return eventId;
    }

    public Short getAgeMonths() {
        return ageMonths;
    }

    public Short getPenNo() {
        return penNo;
    }

    public Short getSex() {
        return sex;
    }

    public Long getMotherId() {
        return motherId;
    }

    public Long getFarmId() {
        return farmId;
    }

    public Short getHealth() {
        return health;
    }

    public Short getParity() {
        return parity;
    }

    public Short getLactation() {
        return lactation;
    }

    @Override
    public String toString() {
        String csv = eventId + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatLong(farmId) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatLong(pigId) + ",";
        // Every column from litterId on is built in this one expression, in the same order
        // readFields reads them.
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatLong(litterId) + "," + motherId + "," + com.teltetec.pigs.sync.CsvUtils.escapeCsv(tagCode) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(ageMonths) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(penNo) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(sex) + "," + com.teltetec.pigs.sync.CsvUtils.formatLong(groupId) + "," + com.teltetec.pigs.sync.CsvUtils.formatDate(eventDate) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(breedCode) + "," + com.teltetec.pigs.sync.CsvUtils.formatDouble(feedRatio) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(parity) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(lactation) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(health) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(grade) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(status) + "," + com.teltetec.pigs.sync.CsvUtils.formatBoolean(verified) + "," + com.teltetec.pigs.sync.CsvUtils.escapeCsv(notes) + "," + com.teltetec.pigs.sync.CsvUtils.escapeCsv(source);
        return csv;
    }

    public void setEventDate(Date d) {
        this.eventDate = d;
    }

    public void setGroupId(Long l) {
        this.groupId = l;
    }

    public void setLitterId(Long l) {
        this.litterId = l;
    }

    public void setStatus(Short s) {
        this.status = s;
    }

    /**
     * Reads each column with no default, so every wrapper field, including verified, may be null.
     * breedCode is read after eventDate, not next to the other short columns, so its position must
     * stay the same in toString.
     */
    protected void readFields(CsvUtils.CsvReader reader) {
        this.setEventId(reader.readLong());
        this.setFarmId(reader.readLong());
        this.setPigId(reader.readLong());
        this.setLitterId(reader.readLong());
        this.setMotherId(reader.readLong());
        String tagCode = reader.readString();
        this.setTagCode(tagCode);
        this.setAgeMonths(reader.readShort());
        this.setPenNo(reader.readShort());
        this.setSex(reader.readShort());
        this.setGroupId(reader.readLong());
        Date eventDate = reader.readDate();
        this.setEventDate(eventDate);
        this.setBreedCode(reader.readShort());
        this.setFeedRatio(reader.readDouble());
        this.setParity(reader.readShort());
        this.setLactation(reader.readShort());
        this.setHealth(reader.readShort());
        this.setGrade(reader.readShort());
        this.setStatus(reader.readShort());
        this.setVerified(reader.readBoolean());
        String notes = reader.readString();
        this.setNotes(notes);
        String source = reader.readString();
        this.setSource(source);
    }

    public PigEventRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }
}
