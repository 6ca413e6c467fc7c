/*
 * Extends the pig identity row with pen measurements. These are site and pen codes, age in days,
 * weight, score, temperature, several short-valued status columns, an active flag and two text
 * columns. readFields calls PigIdentityEvent.readFields, which in turn calls SyncEvent.readFields.
 * The column sequence is therefore the sync header, then the nine pig identity columns, then these
 * fourteen. toString mirrors this by starting from the superclass string. The reader constructor
 * relies on that dispatch, and the no-argument superclass constructors run first.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

public class PenMeasurementEvent extends PigIdentityEvent {

    /**
     * Each Short is boxed, so it may be null, and it can hold only -32768 to 32767.
     */
    private Short    siteCode;
    private Short    penCode;

    private Short    ageDays;
    private Double    weightKg;

    private Double   temperature;

    private Short    status;
    private Short    condition;
    private Short    grade;

    private Short    score;
    private Short    count;
    private Short    level;

    /**
     * Primitive, so it falls back to false through the readBooleanOrDefault(false) call in
     * readFields.
     */
    private boolean  active;

    private String   comment;
    private String   remark;

    public PenMeasurementEvent() {
    }

    public String getRemark() {
        return remark;
    }

    public Short getCount() {
        return count;
    }

    public Short getScore() {
        return score;
    }

    public Double getTemperature() {
        return temperature;
    }

    public boolean isActive() {
        return active;
    }

    public String getComment() {
        return comment;
    }

    public Short getSiteCode() {
        return siteCode;
    }

    public Short getPenCode() {
        return penCode;
    }

    public Short getAgeDays() {
        return ageDays;
    }

    public Short getGrade() {
        return grade;
    }

    public Short getStatus() {
        return status;
    }

    public Short getCondition() {
        return condition;
    }

    public Double getWeightKg() {
        return weightKg;
    }

    public void setLevel(Short level) {
        this.level = level;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCount(Short count) {
        this.count = count;
    }

    public void setScore(Short score) {
        this.score = score;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSiteCode(Short siteCode) {
        this.siteCode = siteCode;
    }

    public void setPenCode(Short penCode) {
        this.penCode = penCode;
    }

    public void setAgeDays(Short ageDays) {
        this.ageDays = ageDays;
    }

    public void setGrade(Short grade) {
        this.grade = grade;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public void setCondition(Short condition) {
        this.condition = condition;
    }

    public void setWeightKg(Double weightKg) {
        this.weightKg = weightKg;
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setSiteCode(reader.readShort());
        setPenCode(reader.readShort());
        setAgeDays(reader.readShort());
        setWeightKg(reader.readDouble());
        // On the wire, score comes between weight and temperature, not in declaration order. level
        // is read right after count, even though its getter sits at the end of the class.
        setScore(reader.readShort());
        setTemperature(reader.readDouble());
        setStatus(reader.readShort());
        setCondition(reader.readShort());
        setGrade(reader.readShort());
        setCount(reader.readShort());
        setLevel(reader.readShort());
        // Only the flag gets an explicit fallback, because it is stored in a primitive boolean.
        setActive(reader.readBooleanOrDefault(false));
        setComment(reader.readString());
        setRemark(reader.readString());
    }

    @Override
    public String toString() {
        // The superclass string already holds the header and identity columns. Each line here must
        // follow the read order in readFields.
        return super.toString() +
                "," + CsvUtils.formatShort(siteCode) +
                "," + CsvUtils.formatShort(penCode) +
                "," + CsvUtils.formatShort(ageDays) +
                "," + CsvUtils.formatDouble(weightKg) +
                "," + CsvUtils.formatShort(score) +
                "," + CsvUtils.formatDouble(temperature) +
                "," + CsvUtils.formatShort(status) +
                "," + CsvUtils.formatShort(condition) +
                "," + CsvUtils.formatShort(grade) +
                "," + CsvUtils.formatShort(count) +
                "," + CsvUtils.formatShort(level) +
                "," + CsvUtils.formatBoolean(active) +
                "," + CsvUtils.escapeCsv(comment) +
                "," + CsvUtils.escapeCsv(remark) ;
    }

    public Short getLevel() {
        return level;
    }

    /**
     * Calls the overriding readFields, which goes up through both superclasses before reading this
     * class's fourteen columns.
     */
    public PenMeasurementEvent(CsvUtils.CsvReader reader) {
        readFields(reader);
    }
}
