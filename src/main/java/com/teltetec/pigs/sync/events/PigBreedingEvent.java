/*
 * A breeding record that adds these to the SyncEvent base columns: service and confirmation dates,
 * sire and dam ids, parity, body measures, litter data, status and cycle. readFields pulls these
 * columns from a CsvReader after the base fields. toString writes them back after the base text in
 * the same order, so the two must change together. Most values are boxed so they can be absent;
 * the two dates are primitive longs.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class PigBreedingEvent extends SyncEvent {

    private long serviceDate;
    private long confirmedDate;
    private String sireId;
    private Integer parity;
    private Double conditionScore;
    private Double birthWeight;
    private Double adjustedWeight;
    private Double girth;
    private String notes;

    public void setLitterSize(Integer litterSize) {
        this.litterSize = litterSize;
    }

    public void setAgeMonths(Double ageMonths) {
        this.ageMonths = ageMonths;
    }

    public void setServiceDate(long serviceDate) {
        this.serviceDate = serviceDate;
    }

    public void setGirth(Double girth) {
        this.girth = girth;
    }

    public void setDamId(Long damId) {
        this.damId = damId;
    }

    public void setParity(Integer parity) {
        this.parity = parity;
    }

    public void setBirthWeight(Double birthWeight) {
        this.birthWeight = birthWeight;
    }

    public void setSireId(String sireId) {
        this.sireId = sireId;
    }

    public void setConditionScore(Double conditionScore) {
        this.conditionScore = conditionScore;
    }

    public void setAdjustedWeight(Double adjustedWeight) {
        this.adjustedWeight = adjustedWeight;
    }

    private Integer litterSize;
    private Double ageMonths;
    private Long damId;

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * status starts at -1 and keeps that value whenever readFields finds no column after the
     * status value. The initializer runs before the reading constructor's body, so the -1 is
     * already in place when readFields runs. cycle starts null.
     */
    private Integer status = -1, cycle;

    public PigBreedingEvent() {
    }

    public void setConfirmedDate(long confirmedDate) {
        this.confirmedDate = confirmedDate;
    }

    @Override
    protected void readFields(CsvReader reader) {
        // Base columns come first, and every read below depends on the reader sitting just past
        // them.
        super.readFields(reader);
        setServiceDate(reader.readLong());
        setConfirmedDate(reader.readLong());
        setSireId(reader.readString());
        setParity(reader.readInt());
        setConditionScore(reader.readDouble());
        setBirthWeight(reader.readDouble());
        setAdjustedWeight(reader.readDouble());
        setGirth(reader.readDouble());
        setNotes(reader.readString());
        setLitterSize(reader.readInt());
        setAgeMonths(reader.readDouble());
        setDamId(reader.readLong());
        // The status column is read into a local first and only stored when another column follows
        // it. With nothing after it, status keeps -1.
        Integer status = reader.readInt();
        if (reader.hasMore()) setStatus(status);
        setCycle(reader.readInt());
    }

    public Integer getCycle() {
        return cycle;
    }

    public String getNotes() {
        return notes;
    }

    public Integer getLitterSize() {
        return litterSize;
    }

    public Double getAgeMonths() {
        return ageMonths;
    }

    public long getServiceDate() {
        return serviceDate;
    }

    public Double getGirth() {
        return girth;
    }

    public Long getDamId() {
        return damId;
    }

    public Integer getParity() {
        return parity;
    }

    public Double getBirthWeight() {
        return birthWeight;
    }

    public String getSireId() {
        return sireId;
    }

    public Double getConditionScore() {
        return conditionScore;
    }

    public Double getAdjustedWeight() {
        return adjustedWeight;
    }

    public Integer getStatus() {
        return status;
    }

    public long getConfirmedDate() {
        return confirmedDate;
    }

    @Override
    public String toString() {
        // Columns follow the readFields order. The two dates are appended as raw numbers, while
        // nullable numbers go through the CsvUtils formatters and text goes through escapeCsv.
        return super.toString() + "," +
                serviceDate + "," +
                confirmedDate + "," +
                CsvUtils.escapeCsv(sireId) + "," +
                CsvUtils.formatInteger(parity) + "," +
                CsvUtils.formatDouble(conditionScore) + "," +
                CsvUtils.formatDouble(birthWeight) + "," +
                CsvUtils.formatDouble(adjustedWeight) + "," +
                CsvUtils.formatDouble(girth) + "," +
                CsvUtils.escapeCsv(notes) + "," +
                CsvUtils.formatInteger(litterSize) + "," +
                CsvUtils.formatDouble(ageMonths) + "," +
                CsvUtils.formatLong(damId) + "," +
                CsvUtils.formatInteger(status) + "," +
                CsvUtils.formatInteger(cycle);
    }

    public void setCycle(Integer cycle) {
        this.cycle = cycle;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Builds an event straight from a CSV line by delegating to readFields, which a subclass may
     * override to read its own columns too. The no-arg constructor leaves every field at its
     * default instead.
     */
    public PigBreedingEvent(CsvReader reader) {
        readFields(reader);
    }
}
