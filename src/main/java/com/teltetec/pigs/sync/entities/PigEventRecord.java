/*
 * Carries a 21-column CSV row describing one pig event: a long event id, several nullable ids, a
 * tag code, Short-coded attributes, a feed ratio, an event date, a verified flag and two text
 * columns. The reader constructor calls readFields, which takes the columns one after another, and
 * toString writes them back in exactly the same sequence. Column order is set by readFields and
 * toString, not by the field declarations or the accessor order, which are arranged differently.
 * Every field except eventId is a reference type and can hold null.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

import java.util.Date;

public class PigEventRecord {

    /**
     * This is the only primitive field, and toString writes it by plain concatenation instead of a
     * CsvUtils formatter.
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
    /**
     * groupId is declared after feedRatio but occupies column 10, between sex and eventDate.
     */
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

    public void setSource(String source) {
        this.source = source;
    }

    public void setGrade(Short grade) {
        this.grade = grade;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public void setBreedCode(Short breedCode) {
        this.breedCode = breedCode;
    }

    public void setFeedRatio(Double feedRatio) {
        this.feedRatio = feedRatio;
    }

    public void setPigId(Long pigId) {
        this.pigId = pigId;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setAgeMonths(Short ageMonths) {
        this.ageMonths = ageMonths;
    }

    public void setPenNo(Short penNo) {
        this.penNo = penNo;
    }

    public void setSex(Short sex) {
        this.sex = sex;
    }

    public void setMotherId(Long motherId) {
        this.motherId = motherId;
    }

    public void setFarmId(Long farmId) {
        this.farmId = farmId;
    }

    public void setHealth(Short health) {
        this.health = health;
    }

    public void setParity(Short parity) {
        this.parity = parity;
    }

    public void setLactation(Short lactation) {
        this.lactation = lactation;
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
        // Output column order is eventId, farmId, pigId, litterId, motherId, tagCode, ageMonths,
        // penNo, sex, groupId, eventDate, breedCode, feedRatio, parity, lactation, health, grade,
        // status, verified, notes, source. It must match readFields one for one.
        String csv = eventId + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatLong(farmId) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatLong(pigId) + ",";
        // Columns four to twenty-one are built in one expression. Long ids use formatLong, Short
        // codes use formatShort, the ratio uses formatDouble, the flag uses formatBoolean and text
        // uses escapeCsv.
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatLong(litterId) + "," + com.teltetec.pigs.sync.CsvUtils.formatLong(motherId) + "," + com.teltetec.pigs.sync.CsvUtils.escapeCsv(tagCode) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(ageMonths) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(penNo) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(sex) + "," + com.teltetec.pigs.sync.CsvUtils.formatLong(groupId) + "," + com.teltetec.pigs.sync.CsvUtils.formatDate(eventDate) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(breedCode) + "," + com.teltetec.pigs.sync.CsvUtils.formatDouble(feedRatio) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(parity) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(lactation) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(health) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(grade) + "," + com.teltetec.pigs.sync.CsvUtils.formatShort(status) + "," + com.teltetec.pigs.sync.CsvUtils.formatBoolean(verified) + "," + com.teltetec.pigs.sync.CsvUtils.escapeCsv(notes) + "," + com.teltetec.pigs.sync.CsvUtils.escapeCsv(source);
        return csv;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setLitterId(Long litterId) {
        this.litterId = litterId;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    /**
     * This method is protected, so a subclass may override it. Because the constructor calls it,
     * an override runs before that subclass's own field initializers and constructor body.
     */
    protected void readFields(CsvUtils.CsvReader reader) {
        // Each call consumes the next column, so inserting or removing a read shifts every later
        // field. None of these reads passes a default value.
        this.setEventId(reader.readLong());
        this.setFarmId(reader.readLong());
        this.setPigId(reader.readLong());
        this.setLitterId(reader.readLong());
        this.setMotherId(reader.readLong());
        this.setTagCode(reader.readString());
        this.setAgeMonths(reader.readShort());
        this.setPenNo(reader.readShort());
        this.setSex(reader.readShort());
        this.setGroupId(reader.readLong());
        // Column 11 is the event date, read after groupId and before breedCode.
        this.setEventDate(reader.readDate());
        this.setBreedCode(reader.readShort());
        this.setFeedRatio(reader.readDouble());
        this.setParity(reader.readShort());
        this.setLactation(reader.readShort());
        this.setHealth(reader.readShort());
        this.setGrade(reader.readShort());
        this.setStatus(reader.readShort());
        // verified is a Boolean filled by readBoolean, not readBooleanOrDefault, so no false
        // default is passed here.
        this.setVerified(reader.readBoolean());
        this.setNotes(reader.readString());
        this.setSource(reader.readString());
    }

    /**
     * The no-argument constructor leaves every reference field null and eventId at 0. This one
     * fills all 21 fields from the reader.
     */
    public PigEventRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }
}
