/*
 * A slaughter record that adds these after the SyncEvent base columns: kill and weigh times,
 * owner, group and parent ids, four weights, a grade, a condemned flag, a buyer, a plant, a lot
 * code, a trim level and notes. readFields parses sixteen columns of its own in a fixed order, and
 * toString writes them back in that order, so any added column must go into both at the same
 * position. The three ids are also exposed through HasOwnerId, HasParentId and HasGroupId.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class PigSlaughterEvent extends SyncEvent implements HasOwnerId, HasParentId, HasGroupId {
    private long killedAt;
    private long weighedAt;
    /**
     * All three ids are boxed, so each stays null until it is set or read.
     */
    private Long ownerId, groupId, parentId;
    /**
     * Boxed, so each weight figure can be absent, both after reading and with the no-arg
     * constructor.
     */
    private Double liveWeight, carcassWeight, chilledWeight, yield;

    public void setCondemned(Boolean condemned) {
        this.condemned = condemned;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setKilledAt(long killedAt) {
        this.killedAt = killedAt;
    }

    private String grade;

    public void setPlant(String plant) {
        this.plant = plant;
    }

    public void setYield(Double yield) {
        this.yield = yield;
    }

    public void setBuyerId(Long buyerId) {
        this.buyerId = buyerId;
    }

    private String lotCode;
    /**
     * Boxed Boolean, so the flag can be null as well as true or false.
     */
    private Boolean condemned;
    private Long buyerId;

    public void setCarcassWeight(Double carcassWeight) {
        this.carcassWeight = carcassWeight;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setLiveWeight(Double liveWeight) {
        this.liveWeight = liveWeight;
    }

    public void setChilledWeight(Double chilledWeight) {
        this.chilledWeight = chilledWeight;
    }

    private String plant;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    private String notes;

    public void setTrimLevel(Integer trimLevel) {
        this.trimLevel = trimLevel;
    }

    public void setWeighedAt(long weighedAt) {
        this.weighedAt = weighedAt;
    }

    /**
     * Starts at -1 and keeps that value when readFields finds no column after the trim level
     * value. The initializer runs before the reading constructor's body, so the -1 is already in
     * place when readFields runs.
     */
    private Integer trimLevel = -1;

    public PigSlaughterEvent() {
    }

    @Override
    public Long getOwnerId() {
        return ownerId;
    }

    @Override
    public Long getParentId() {
        return parentId;
    }

    @Override
    public Long getGroupId() {
        return groupId;
    }

    @Override
    protected void readFields(CsvReader reader) {
        // Base columns come first. killedAt and weighedAt then fill primitive longs, and the three
        // ids fill nullable Longs.
        super.readFields(reader);
        setKilledAt(reader.readLong());
        setWeighedAt(reader.readLong());
        setOwnerId(reader.readLong());
        setGroupId(reader.readLong());
        setParentId(reader.readLong());
        setLiveWeight(reader.readDouble());
        setCarcassWeight(reader.readDouble());
        setChilledWeight(reader.readDouble());
        // This ninth column is the yield.
        setYield(reader.readDouble());
        setGrade(reader.readString());
        setCondemned(reader.readBoolean());
        setBuyerId(reader.readLong());
        setPlant(reader.readString());
        setLotCode(reader.readString());
        // Works as status does in PigBreedingEvent: the trim level is read into a local and only
        // stored when another column follows it. Example: a line whose last column is the trim
        // level leaves trimLevel at -1, and notes is still read next.
        Integer trimLevel = reader.readInt();
        if (reader.hasMore()) setTrimLevel(trimLevel);
        setNotes(reader.readString());
    }
    public String getLotCode() {
        return lotCode;
    }

    public String getGrade() {
        return grade;
    }

    public Boolean getCondemned() {
        return condemned;
    }

    public long getKilledAt() {
        return killedAt;
    }

    public String getPlant() {
        return plant;
    }

    public Double getYield() {
        return yield;
    }

    public Long getBuyerId() {
        return buyerId;
    }

    public Double getCarcassWeight() {
        return carcassWeight;
    }

    public String getNotes() {
        return notes;
    }

    public Double getLiveWeight() {
        return liveWeight;
    }

    public Double getChilledWeight() {
        return chilledWeight;
    }

    public Integer getTrimLevel() {
        return trimLevel;
    }

    public long getWeighedAt() {
        return weighedAt;
    }

    public void setLotCode(String lotCode) {
        this.lotCode = lotCode;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    @Override
    public String toString() {
        // Written in readFields order, with the yield between chilled weight
        // and grade.
        return super.toString() + "," +
                killedAt + "," +
                weighedAt + "," +
                CsvUtils.formatLong(ownerId) + "," +
                CsvUtils.formatLong(groupId) + "," +
                CsvUtils.formatLong(parentId) + "," +
                CsvUtils.formatDouble(liveWeight) + "," +
                CsvUtils.formatDouble(carcassWeight) + "," +
                CsvUtils.formatDouble(chilledWeight) + "," +
                CsvUtils.formatDouble(yield) + "," +
                CsvUtils.escapeCsv(grade) + "," +
                CsvUtils.formatBoolean(condemned) + "," +
                CsvUtils.formatLong(buyerId) + "," +
                CsvUtils.escapeCsv(plant) + "," +
                CsvUtils.escapeCsv(lotCode) + "," +
                CsvUtils.formatInteger(trimLevel) + "," +
                CsvUtils.escapeCsv(notes);
    }

    /**
     * Delegates to the overridable readFields, so a subclass's own columns are read along with
     * these.
     */
    public PigSlaughterEvent(CsvReader reader) {
        readFields(reader);
    }
}
