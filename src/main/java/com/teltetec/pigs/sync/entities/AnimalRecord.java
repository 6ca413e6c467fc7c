/*
 * Holds one fourteen-column CSV row as a mutable bean. readFields pulls the columns from a
 * CsvReader in a fixed order, and toString writes them back in that same order, joined by commas,
 * so a row printed by toString lines up with what readFields expects. The CsvReader constructor
 * fills every field at once. The no-argument constructor leaves them at Java defaults for the
 * setters to fill.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import java.util.Date;

public class AnimalRecord {

    private String comment;

    private String label;

    private String note;

    private Boolean active;

    private short status;

    private long recordId;

    private OpenState kind;

    private Date startDate;

    private Date endDate;

    private Date reviewDate;

    private Long sequence;

    private Long parentId;

    private Long ownerId;

    private Long groupId;

    /**
     * Reads the columns strictly left to right, so moving or adding a line here shifts every later
     * column and must be matched in toString. It is protected and is called from the CsvReader
     * constructor.
     */
    protected void readFields(CsvReader input) {
        // recordId is a primitive long, so the OrDefault reader supplies 0 for an empty column
        // instead of a null.
        this.setRecordId(input.readLongOrDefault(0));
        this.setLabel(input.readString());
        // The kind column holds an integer that OpenState.fromOrdinal maps to a constant; an empty
        // column is taken as 0 before the lookup.
        this.setKind(OpenState.fromOrdinal(input.readIntOrDefault(0)));
        this.setParentId(input.readLong());
        this.setOwnerId(input.readLong());
        this.setGroupId(input.readLong());
        this.setStartDate(input.readDate());
        this.setEndDate(input.readDate());
        this.setNote(input.readString());
        this.setSequence(input.readLong());
        // status is a primitive short; an empty column gives 1 here, unlike the 0 used for the id
        // and kind columns.
        this.setStatus(input.readShortOrDefault((short) 1));
        // active is a Boolean wrapper, so the plain reader is used and the field can hold null.
        this.setActive(input.readBoolean());
        this.setComment(input.readString());
        this.setReviewDate(input.readDate());
    }

    public AnimalRecord() {
    }

    public AnimalRecord(CsvReader input) {
        this.readFields(input);
    }

    @Override
    public String toString() {
        // Each value goes through the CsvUtils helper for its type: escapeCsv for strings, and
        // formatLong, formatEnum, formatDate, formatShort or formatBoolean for the rest. The
        // column order mirrors readFields exactly.
        return CsvUtils.formatLong(recordId) + "," + CsvUtils.escapeCsv(label) + "," + CsvUtils.formatEnum(kind)
                + "," + CsvUtils.formatLong(parentId) + "," + CsvUtils.formatLong(ownerId) + "," + CsvUtils.formatLong(groupId)
                + "," + CsvUtils.formatDate(startDate) + "," + CsvUtils.formatDate(endDate) + "," + CsvUtils.escapeCsv(note)
                + "," + CsvUtils.formatLong(sequence) + "," + CsvUtils.formatShort(status)
                + "," + CsvUtils.formatBoolean(active) + "," + CsvUtils.escapeCsv(comment) + "," + CsvUtils.formatDate(reviewDate);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getActive() {
        return active;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getRecordId() {
        return recordId;
    }

    public short getStatus() {
        return status;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setKind(OpenState kind) {
        this.kind = kind;
    }

    public OpenState getKind() {
        return kind;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setReviewDate(Date reviewDate) {
        this.reviewDate = reviewDate;
    }

    public Date getReviewDate() {
        return reviewDate;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public Long getSequence() {
        return sequence;
    }

}
