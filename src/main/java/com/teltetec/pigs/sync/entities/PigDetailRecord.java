/*
 * Holds a twenty-six-column CSV row for one animal: plot and owner ids, four dates, counters,
 * identity and breeding codes, two weight lists, feed, notes, score, chip, zone, shift and barn.
 * The private readFrom is called from the reader constructor and reads the columns in the same
 * order toString writes them, so the two must change in step. formatCsv writes a shorter row that
 * stops after the sixteenth column, damNo.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;
import java.util.List;

public class PigDetailRecord {

    /**
     * plotId and ownerId are primitives that default to 0 and cannot be null, while the other
     * numeric fields use wrapper types and can hold null.
     */
    private long plotId;
    private long ownerId;
    private Date birthDate;
    private Date weighDate;
    private Date saleDate;
    private Date deathDate;
    private Integer ageMonths;
    private Integer parity;
    private Integer lactation;
    private Integer groupNo;
    /**
     * This is a nullable Boolean, unlike the primitive castrated, so formatBoolean receives a
     * Boolean for this field and a boolean for castrated.
     */
    private Boolean flagged;
    private String earTag;
    private String breedCode;
    private Short sireNo;
    private boolean castrated;
    private Integer damNo;
    private Short pen;
    /**
     * The setters store the list reference they receive and the getters return that same
     * reference, so changes a caller makes to the list show up in this record.
     */
    private List<Double> weightsA;
    private List<Double> weightsB;
    private Short feedCode;
    private String notes;
    private Integer score;
    private Long chipNo;
    private Short zone;
    private Short shift;
    private Long barnNo;

    public PigDetailRecord() {}

    /**
     * The two leading ids use readLongOrDefault with 0L. The Integer, Short and Long columns use
     * readInt, readShort and readLong, and the two list columns use readDoubleList. Each call
     * advances the reader, so inserting a read anywhere shifts every later field, and a new column
     * needs a matching formatter at the same position in toString.
     */
    private void readFrom(CsvUtils.CsvReader reader) {
        this.setPlotId(reader.readLongOrDefault(0L));
        this.setOwnerId(reader.readLongOrDefault(0L));
        this.setBirthDate(reader.readDate());
        this.setWeighDate(reader.readDate());
        this.setSaleDate(reader.readDate());
        this.setDeathDate(reader.readDate());
        this.setAgeMonths(reader.readInt());
        this.setParity(reader.readInt());
        this.setLactation(reader.readInt());
        this.setGroupNo(reader.readInt());
        this.setFlagged(reader.readBoolean());
        this.setEarTag(reader.readString());
        this.setBreedCode(reader.readString());
        // sireNo, pen, feedCode, zone and shift are Short columns, read by readShort and written
        // by formatShort.
        this.setSireNo(reader.readShort());
        // This is the only defaulting boolean read here; flagged, read earlier, uses plain
        // readBoolean.
        this.setCastrated(reader.readBooleanOrDefault(false));
        this.setDamNo(reader.readInt());
        this.setPen(reader.readShort());
        // Two list columns in a row, written back by formatDoubleList at the same positions in
        // toString.
        this.setWeightsA(reader.readDoubleList());
        this.setWeightsB(reader.readDoubleList());
        this.setFeedCode(reader.readShort());
        this.setNotes(reader.readString());
        this.setScore(reader.readInt());
        this.setChipNo(reader.readLong());
        this.setZone(reader.readShort());
        this.setShift(reader.readShort());
        this.setBarnNo(reader.readLong());
    }

    public boolean isCastrated() {
        return this.castrated;
    }

    public void setDeathDate(Date deathDate) {
        this.deathDate = deathDate;
    }

    public void setWeightsA(List<Double> weightsA) {
        this.weightsA = weightsA;
    }

    public void setEarTag(String earTag) {
        this.earTag = earTag;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setSaleDate(Date saleDate) {
        this.saleDate = saleDate;
    }

    public void setChipNo(Long chipNo) {
        this.chipNo = chipNo;
    }

    public void setFlagged(Boolean flagged) {
        this.flagged = flagged;
    }

    public void setBreedCode(String breedCode) {
        this.breedCode = breedCode;
    }

    public void setGroupNo(Integer groupNo) {
        this.groupNo = groupNo;
    }

    public void setPen(Short pen) {
        this.pen = pen;
    }

    public void setPlotId(long plotId) {
        this.plotId = plotId;
    }

    public void setFeedCode(Short feedCode) {
        this.feedCode = feedCode;
    }

    public void setAgeMonths(Integer ageMonths) {
        this.ageMonths = ageMonths;
    }

    public void setBarnNo(Long barnNo) {
        this.barnNo = barnNo;
    }

    public void setLactation(Integer lactation) {
        this.lactation = lactation;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setZone(Short zone) {
        this.zone = zone;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setWeighDate(Date weighDate) {
        this.weighDate = weighDate;
    }

    public void setShift(Short shift) {
        this.shift = shift;
    }

    public void setParity(Integer parity) {
        this.parity = parity;
    }

    public void setWeightsB(List<Double> weightsB) {
        this.weightsB = weightsB;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setCastrated(boolean castrated) {
        this.castrated = castrated;
    }

    public void setSireNo(Short sireNo) {
        this.sireNo = sireNo;
    }

    public Date getDeathDate() {
        return this.deathDate;
    }

    public void setDamNo(Integer damNo) {
        this.damNo = damNo;
    }

    public List<Double> getWeightsA() {
        return this.weightsA;
    }

    /**
     * Emits only the first sixteen columns, plotId through damNo, in the same order and with the
     * same formatters as toString. pen, the weight lists, feedCode, notes, score, chipNo, zone,
     * shift and barnNo are left out. For plotId 4 and ownerId 9 the row starts "4,9," and ends
     * with the formatted damNo, with no trailing comma.
     */
    public String formatCsv() {
            return  this.plotId + ","  +
                    this.ownerId + ","  +
                    CsvUtils.formatDate(this.birthDate) + ","  +
                    CsvUtils.formatDate(this.weighDate) + ","  +
                    CsvUtils.formatDate(this.saleDate) + ","  +
                    CsvUtils.formatDate(this.deathDate) + ","  +
                    CsvUtils.formatInteger(this.ageMonths) + ","  +
                    CsvUtils.formatInteger(this.parity) + ","  +
                    CsvUtils.formatInteger(this.lactation) + ","  +
                    CsvUtils.formatInteger(this.groupNo) + ","  +
                    CsvUtils.formatBoolean(this.flagged) + ","  +
                    CsvUtils.escapeCsv(this.earTag) + "," +
                    CsvUtils.escapeCsv(this.breedCode) + "," +
                    CsvUtils.formatShort(this.sireNo) + "," +
                    CsvUtils.formatBoolean(this.castrated) + "," +
                    CsvUtils.formatInteger(this.damNo) ;
    }

    public String getEarTag() {
        return this.earTag;
    }

    public Date getBirthDate() {
        return this.birthDate;
    }

    public Date getSaleDate() {
        return this.saleDate;
    }

    public Long getChipNo() {
        return this.chipNo;
    }

    /**
     * Returns the wrapper, which may be null, so unboxing it to boolean at the call site can throw
     * a NullPointerException.
     */
    public Boolean getFlagged() {
        return this.flagged;
    }

    public String getBreedCode() {
        return this.breedCode;
    }

    public Integer getGroupNo() {
        return this.groupNo;
    }

    public Short getPen() {
        return this.pen;
    }

    public long getPlotId() {
        return this.plotId;
    }

    public Short getFeedCode() {
        return this.feedCode;
    }

    public Integer getAgeMonths() {
        return this.ageMonths;
    }

    public Long getBarnNo() {
        return this.barnNo;
    }

    public Integer getLactation() {
        return this.lactation;
    }

    public String getNotes() {
        return this.notes;
    }

    public Short getZone() {
        return this.zone;
    }

    public long getOwnerId() {
        return this.ownerId;
    }

    public Date getWeighDate() {
        return this.weighDate;
    }

    public Short getShift() {
        return this.shift;
    }

    public Integer getParity() {
        return this.parity;
    }

    public List<Double> getWeightsB() {
        return this.weightsB;
    }

    public Integer getScore() {
        return this.score;
    }

    public Short getSireNo() {
        return this.sireNo;
    }

    public Integer getDamNo() {
        return this.damNo;
    }

    @Override
    public String toString() {
    	// Writes all twenty-six columns. The first sixteen match formatCsv exactly, so a change to
    	// one of those columns has to be made in both methods.
    	return  this.plotId + ","  +
                this.ownerId + ","  +
                CsvUtils.formatDate(this.birthDate) + ","  +
                CsvUtils.formatDate(this.weighDate) + ","  +
                CsvUtils.formatDate(this.saleDate) + ","  +
                CsvUtils.formatDate(this.deathDate) + ","  +
                CsvUtils.formatInteger(this.ageMonths) + ","  +
                CsvUtils.formatInteger(this.parity) + ","  +
                CsvUtils.formatInteger(this.lactation) + ","  +
                CsvUtils.formatInteger(this.groupNo) + ","  +
                CsvUtils.formatBoolean(this.flagged) + ","  +
                CsvUtils.escapeCsv(this.earTag) + "," +
                CsvUtils.escapeCsv(this.breedCode) + "," +
                CsvUtils.formatShort(this.sireNo) + "," +
                CsvUtils.formatBoolean(this.castrated) + "," +
                CsvUtils.formatInteger(this.damNo) + "," +
                CsvUtils.formatShort(this.pen) + "," +
                CsvUtils.formatDoubleList(this.weightsA) + "," +
                CsvUtils.formatDoubleList(this.weightsB) + "," +
                CsvUtils.formatShort(this.feedCode) + "," +
                CsvUtils.escapeCsv(this.notes) + "," +
                CsvUtils.formatInteger(this.score) + "," +
                CsvUtils.formatLong(this.chipNo) + "," +
                CsvUtils.formatShort(this.zone) + "," +
                CsvUtils.formatShort(this.shift) + "," +
                CsvUtils.formatLong(this.barnNo);
    }

    /**
     * Fills every field from one row. The no-argument constructor instead leaves the lists, dates
     * and wrapper fields null and the primitives at 0 or false.
     */
    public PigDetailRecord(CsvUtils.CsvReader reader) {
        this.readFrom(reader);
    }

}
