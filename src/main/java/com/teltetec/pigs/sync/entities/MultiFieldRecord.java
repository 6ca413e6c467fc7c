/*
 * Models a ten-column CSV row: three numeric ids, an event date, a sire id, four text columns and
 * a pedigree id. The reader constructor hands off to the private readFrom, whose read order
 * matches the write order in toString. Keeping the two aligned lets a row written by toString be
 * parsed back with every value in the same position.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class MultiFieldRecord {

    /**
     * The three leading ids are primitives, so they default to 0 and cannot be null.
     */
    private long serialNo;
    private long herdNo;
    private long groupId;
    private Date eventDate;
    private Long sireId;
    private String tagNo;
    private String breed;
    private String colour;
    private String status;
    private Long pedigreeId;

    public MultiFieldRecord() {}

    /**
     * Only the first three ids use readLongOrDefault with 0L. sireId and pedigreeId use readLong
     * and are stored in Long fields, which can be null.
     */
    private void readFrom(CsvUtils.CsvReader reader) {
        this.setSerialNo(reader.readLongOrDefault(0L));
        this.setHerdNo(reader.readLongOrDefault(0L));
        this.setGroupId(reader.readLongOrDefault(0L));
        this.setEventDate(reader.readDate());
        this.setSireId(reader.readLong());
        this.setTagNo(reader.readString());
        this.setBreed(reader.readString());
        this.setColour(reader.readString());
        this.setStatus(reader.readString());
        this.setPedigreeId(reader.readLong());
    }

    public Long getSireId() {
        return this.sireId;
    }

    public String getColour() {
        return this.colour;
    }

    public String getTagNo() {
        return this.tagNo;
    }

    public Date getEventDate() {
        return this.eventDate;
    }

    public long getSerialNo() {
        return this.serialNo;
    }

    public Long getPedigreeId() {
        return this.pedigreeId;
    }

    public String getBreed() {
        return this.breed;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public String getStatus() {
        return this.status;
    }

    public long getHerdNo() {
        return this.herdNo;
    }

    public void setSireId(Long sireId) {
        this.sireId = sireId;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setTagNo(String tagNo) {
        this.tagNo = tagNo;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setSerialNo(long serialNo) {
        this.serialNo = serialNo;
    }

    public void setPedigreeId(Long pedigreeId) {
        this.pedigreeId = pedigreeId;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setHerdNo(long herdNo) {
        this.herdNo = herdNo;
    }

    @Override
    public String toString() {
        // serialNo, herdNo and groupId are concatenated as decimal numbers, so a row with ids 7, 2
        // and 0 begins "7,2,0," and the formatted date follows.
        return  this.serialNo + "," +
                this.herdNo + "," +
                this.groupId + "," +
                CsvUtils.formatDate(this.eventDate) + "," +
                CsvUtils.formatLong(this.sireId) + "," +
                CsvUtils.escapeCsv(this.tagNo) + "," +
                CsvUtils.escapeCsv(this.breed) + "," +
                CsvUtils.escapeCsv(this.colour) + "," +
                CsvUtils.escapeCsv(this.status) + "," +
                CsvUtils.formatLong(this.pedigreeId) ;
    }

    /**
     * Parses all ten columns when the object is built, whereas the no-argument constructor leaves
     * every field at its default.
     */
    public MultiFieldRecord(CsvUtils.CsvReader reader) {
        this.readFrom(reader);
    }

}
