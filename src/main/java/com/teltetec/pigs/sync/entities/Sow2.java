/*
 * Holds an eighteen-column sow row: its own id, a mother id, tag and parity, three body
 * measurements, breed, litter counts, notes, farrowing and breeding dates, a sire id, group and
 * session ids, and two flags. The reader constructor fills every field in column order. toString
 * writes the columns back in that same order through CsvUtils helpers, except for the primitive
 * id.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class Sow2 {

    /**
     * A primitive, so it always holds a number; populate passes 0L as its fallback.
     */
    private long id;
    /**
     * The related ids, counts, measurements and dates use wrapper or reference types, so each can
     * be null on its own.
     */
    private Long motherId;
    private String tagNumber;
    private Integer parity;
    private Double weight;
    private Double height;
    private Double length;
    private String breed;
    private Integer litterSize;
    private Integer litterAlive;
    private String notes;
    private Date farrowDate;
    /**
     * weaned and confirmed are primitives, so they are always true or false.
     */
    private boolean weaned;
    private Long sireId;
    private Date breedingDate;
    private Long groupId;
    private Long sessionId;
    private boolean confirmed;


    public Sow2() {
    }

    public Sow2(CsvUtils.CsvReader r) {
        populate(r);
    }

    /**
     * Each read takes the next field, so the eighteen calls must keep exactly the order of
     * toString. Only id is read with an explicit default. The two dates use readDate, and the
     * flags go into primitive fields through readBoolean.
     */
    private void populate(CsvUtils.CsvReader r) {
        setId(r.readLongOrDefault(0L));
        setMotherId(r.readLong());
        setTagNumber(r.readString());
        setParity(r.readInt());
        setWeight(r.readDouble());
        setHeight(r.readDouble());
        setLength(r.readDouble());
        setBreed(r.readString());
        // litterSize and litterAlive are two separate Integer columns, read in this order and
        // written in this order.
        setLitterSize(r.readInt());
        setLitterAlive(r.readInt());
        setNotes(r.readString());
        // farrowDate comes before the weaned flag and the sire id, while breedingDate comes only
        // after the sire id.
        setFarrowDate(r.readDate());
        setWeaned(r.readBoolean());
        setSireId(r.readLong());
        setBreedingDate(r.readDate());
        setGroupId(r.readLong());
        // sessionId is the second-to-last column, just before the confirmed flag.
        setSessionId(r.readLong());
        setConfirmed(r.readBoolean());
    }


    public void setConfirmed(boolean x) {
        this.confirmed = x;
    }

    public void setParity(Integer x) {
        this.parity = x;
    }

    public void setHeight(Double x) {
        this.height = x;
    }

    public void setWeight(Double x) {
        this.weight = x;
    }

    public void setLength(Double x) {
        this.length = x;
    }

    public void setWeaned(boolean x) {
        this.weaned = x;
    }

    public void setFarrowDate(Date x) {
        this.farrowDate = x;
    }

    public void setBreed(String x) {
        this.breed = x;
    }

    public void setTagNumber(String x) {
        this.tagNumber = x;
    }

    public void setLitterSize(Integer x) {
        this.litterSize = x;
    }

    public void setLitterAlive(Integer x) {
        this.litterAlive = x;
    }

    public Date getBreedingDate() {
        return this.breedingDate;
    }

    public Long getSireId() {
        return this.sireId;
    }

    public Long getSessionId() {
        return this.sessionId;
    }

    public Long getMotherId() {
        return this.motherId;
    }

    public String getNotes() {
        return this.notes;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public long getId() {
        return this.id;
    }

    public Integer getParity() {
        return this.parity;
    }

    public Double getHeight() {
        return this.height;
    }

    public Double getWeight() {
        return this.weight;
    }

    public Double getLength() {
        return this.length;
    }

    public Date getFarrowDate() {
        return this.farrowDate;
    }

    public String getBreed() {
        return this.breed;
    }

    public String getTagNumber() {
        return this.tagNumber;
    }

    public Integer getLitterSize() {
        return this.litterSize;
    }

    public Integer getLitterAlive() {
        return litterAlive;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean isWeaned() {
        return this.weaned;
    }

    public void setBreedingDate(Date breedingDate) {
        this.breedingDate = breedingDate;
    }

    public void setSireId(Long sireId) {
        this.sireId = sireId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public void setMotherId(Long motherId) {
        this.motherId = motherId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // id is concatenated as a plain number, for example 5 begins the line with "5,". Every
        // other column goes through a CsvUtils helper, in the read order of populate.
        return id + ","
                + CsvUtils.formatLong(motherId) + ","
                + CsvUtils.escapeCsv(tagNumber) + ","
                + CsvUtils.formatInteger(parity) + ","
                + CsvUtils.formatDouble(weight) + ","
                + CsvUtils.formatDouble(height) + ","
                + CsvUtils.formatDouble(length) + ","
                + CsvUtils.escapeCsv(breed) + ","
                + CsvUtils.formatInteger(litterSize) + ","
                + CsvUtils.formatInteger(litterAlive) + ","
                + CsvUtils.escapeCsv(notes) + ","
                + CsvUtils.formatDate(farrowDate) + ","
                + CsvUtils.formatBoolean(weaned) + ","
                + CsvUtils.formatLong(sireId) + ","
                + CsvUtils.formatDate(breedingDate) + ","
                + CsvUtils.formatLong(groupId) + ","
                + CsvUtils.formatLong(sessionId) + ","
                + CsvUtils.formatBoolean(confirmed);
    }
}
