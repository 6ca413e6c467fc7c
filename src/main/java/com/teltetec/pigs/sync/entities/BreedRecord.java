/*
 * Holds one breed row read column by column from a CsvUtils.CsvReader and writes it back as a
 * comma-separated line through toString. The reader constructor hands the reader to load, which
 * consumes twelve columns in a fixed order. toString emits the same twelve values in that same
 * order, so a line it produces lines up with what load expects. Every field except recordId is a
 * nullable wrapper, string or Date; recordId is a primitive long.
 */
package com.teltetec.pigs.sync.entities;

import java.util.Date;
import com.teltetec.pigs.sync.CsvUtils;

public class BreedRecord {

    /**
     * Primitive, so it is never null and is 0 on a record built with the no-argument constructor;
     * getRecordId boxes it into a non-null Long.
     */
    private long recordId;
    private Long breedId;
    private Long parentId;
    private String breedCode;
    private Long sequence;
    private String name;
    private Date createdOn;
    private Date updatedOn;
    private Date expiresOn;
    private Date approvedOn;
    private Date closedOn;
    private Integer rank;

    public BreedRecord() {}

    public BreedRecord(CsvUtils.CsvReader reader) {
        load(reader);
    }

    public Date getClosedOn() { return closedOn; }
    public Long getBreedId() { return breedId; }
    public Long getParentId() { return parentId; }
    public String getBreedCode() { return breedCode; }
    public Long getSequence() { return sequence; }
    public Date getCreatedOn() { return createdOn; }
    public Long getRecordId() { return recordId; }
    public Date getUpdatedOn() { return updatedOn; }
    public String getName() { return name; }
    public Date getExpiresOn() { return expiresOn; }
    public Date getApprovedOn() { return approvedOn; }
    public Integer getRank() { return rank; }

    /**
     * Column order here defines the format: name is read fourth and breedCode sixth, unlike the
     * field declarations, and toString repeats this exact order, so a change must be made in both
     * places or every later column shifts. Because it is protected and called from the
     * constructor, a subclass override runs before that subclass's own field initializers.
     */
    protected void load(CsvUtils.CsvReader reader) {
        setRecordId(reader.readLong());
        setBreedId(reader.readLong());
        setParentId(reader.readLong());
        setName(reader.readString());
        setSequence(reader.readLong());
        setBreedCode(reader.readString());
        setCreatedOn(reader.readDate());
        setUpdatedOn(reader.readDate());
        setExpiresOn(reader.readDate());
        setApprovedOn(reader.readDate());
        setClosedOn(reader.readDate());
        setRank(reader.readInt());
    }

    public void setClosedOn(Date closedOn) { this.closedOn = closedOn; }
    public void setBreedId(Long breedId) { this.breedId = breedId; }
    public void setParentId(Long parentId) { this.parentId = parentId; }
    public void setBreedCode(String breedCode) { this.breedCode = breedCode; }
    public void setSequence(Long sequence) { this.sequence = sequence; }
    public void setCreatedOn(Date createdOn) { this.createdOn = createdOn; }
    public void setRecordId(long recordId) { this.recordId = recordId; }
    /**
     * The Long overload unboxes into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setRecordId(Long recordId) { this.recordId = recordId; }
    public void setUpdatedOn(Date updatedOn) { this.updatedOn = updatedOn; }
    public void setName(String name) { this.name = name; }
    public void setExpiresOn(Date expiresOn) { this.expiresOn = expiresOn; }
    public void setApprovedOn(Date approvedOn) { this.approvedOn = approvedOn; }
    public void setRank(Integer rank) { this.rank = rank; }

    /**
     * Joins the twelve columns with eleven commas and adds no line terminator; text columns go
     * through escapeCsv, and numbers and dates go through the matching format helpers.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CsvUtils.formatLong(recordId)); sb.append(',');
        sb.append(CsvUtils.formatLong(breedId)); sb.append(',');
        sb.append(CsvUtils.formatLong(parentId)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(name)); sb.append(',');
        sb.append(CsvUtils.formatLong(sequence)); sb.append(',');
        sb.append(CsvUtils.escapeCsv(breedCode)); sb.append(',');
        sb.append(CsvUtils.formatDate(createdOn)); sb.append(',');
        sb.append(CsvUtils.formatDate(updatedOn)); sb.append(',');
        sb.append(CsvUtils.formatDate(expiresOn)); sb.append(',');
        sb.append(CsvUtils.formatDate(approvedOn)); sb.append(',');
        sb.append(CsvUtils.formatDate(closedOn)); sb.append(',');
        sb.append(CsvUtils.formatInteger(rank));
        return sb.toString();
    }
}
