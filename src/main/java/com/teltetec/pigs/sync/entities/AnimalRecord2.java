/*
 * Holds one row of thirty columns describing an animal, read from and written back to
 * comma-separated text. The CsvReader constructor hands the reader to fillFrom, which consumes the
 * values strictly in column order and stores each one through its setter. toString writes the same
 * thirty values in the same order, joined by commas, so a parsed record can be emitted again as a
 * row. Measurements are boxed Doubles and may stay null, recordId is a primitive long, and phase
 * is built from an integer column as a PigStatus.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class AnimalRecord2 {
    /**
     * The four fields extraSix to extraNine are declared ahead of the rest, but column position
     * comes only from fillFrom and toString, where they are the last four columns.
     */
    private String extraSix;
    private String extraSeven;
    private String extraEight;
    private String extraNine;
    /**
     * Primitive, so it holds 0 rather than null when unset; fillFrom passes 0L as the fallback to
     * readLongOrDefault, and toString appends it directly as decimal digits.
     */
    private long recordId;
    private String tagNumber;
    /**
     * Built from an integer column via PigStatus.fromOrdinal, with 0 passed as the fallback to
     * readIntOrDefault.
     */
    private PigStatus phase;
    /**
     * Nullable; the column is read with readLong and written with CsvUtils.formatLong.
     */
    private Long sessionId;
    private String origin;
    private String destination;
    private String colour;
    private Double weightIn;
    private Double weightOut;
    private Double feedIn;
    private Double feedOut;
    private Double waterIn;
    private Double waterOut;
    private Double heightIn;
    private Double heightOut;
    private Double bodyScore;
    private Double meanWeight;
    private Double minWeight;
    private String notesOne;
    private String notesTwo;
    private String remarks;
    private String extraOne;
    private String extraTwo;
    private String extraThree;
    private String extraFour;
    private String extraFive;
    /**
     * fillFrom makes thirty read calls on r, so the next read on the same reader starts after this
     * row's last column.
     */
    public AnimalRecord2(CsvReader r) {
        super();
        fillFrom(r);
    }

    
    public Double getHeightIn() {
        return heightIn;
    }

    
    public PigStatus getPhase() {
        return phase;
    }

    
    public Double getHeightOut() {
        return heightOut;
    }

    
    public Double getWaterOut() {
        return waterOut;
    }

    /**
     * Protected so a subclass can override it. The order of reads here is the column layout, and
     * it must match the order of appends in toString; otherwise a row written by toString is read
     * back into the wrong fields. For example, swapping the weightIn and weightOut reads would
     * silently exchange those two values on every round trip. A row beginning "7,T12,1," sets
     * recordId to 7 and tagNumber to "T12", and passes 1 to PigStatus.fromOrdinal for phase.
     */
    protected void fillFrom(CsvReader r) {
        setRecordId(r.readLongOrDefault(0L));
        setTagNumber(r.readString());
        setPhase(PigStatus.fromOrdinal(r.readIntOrDefault(0)));
        setSessionId(r.readLong());
        setOrigin(r.readString());
        setDestination(r.readString());
        setColour(r.readString());
        // The twelve Double columns from weightIn to minWeight are consecutive, so adding a
        // measurement in the middle shifts every later column, including notes and extras.
        setWeightIn(r.readDouble());
        setWeightOut(r.readDouble());
        setFeedIn(r.readDouble());
        setFeedOut(r.readDouble());
        setWaterIn(r.readDouble());
        setWaterOut(r.readDouble());
        setHeightIn(r.readDouble());
        setHeightOut(r.readDouble());
        setBodyScore(r.readDouble());
        setMeanWeight(r.readDouble());
        setMinWeight(r.readDouble());
        // The remaining twelve columns are all text, read in the order notesOne, notesTwo,
        // remarks, then extraOne to extraNine.
        setNotesOne(r.readString());
        setNotesTwo(r.readString());
        setRemarks(r.readString());
        setExtraOne(r.readString());
        setExtraTwo(r.readString());
        setExtraThree(r.readString());
        setExtraFour(r.readString());
        setExtraFive(r.readString());
        setExtraSix(r.readString());
        setExtraSeven(r.readString());
        setExtraEight(r.readString());
        setExtraNine(r.readString());
    }

    
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    
    public void setTagNumber(String tagNumber) {
        this.tagNumber = tagNumber;
    }

    
    public void setExtraFour(String extraFour) {
        this.extraFour = extraFour;
    }

    
    public void setWeightOut(Double weightOut) {
        this.weightOut = weightOut;
    }

    
    public void setWeightIn(Double weightIn) {
        this.weightIn = weightIn;
    }

    
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    
    public void setNotesOne(String notesOne) {
        this.notesOne = notesOne;
    }

    
    public void setNotesTwo(String notesTwo) {
        this.notesTwo = notesTwo;
    }

    
    public void setFeedIn(Double feedIn) {
        this.feedIn = feedIn;
    }

    
    public void setMeanWeight(Double meanWeight) {
        this.meanWeight = meanWeight;
    }

    
    public void setExtraFive(String extraFive) {
        this.extraFive = extraFive;
    }

    
    public void setExtraSix(String extraSix) {
        this.extraSix = extraSix;
    }

    
    public void setExtraSeven(String extraSeven) {
        this.extraSeven = extraSeven;
    }

    
    public void setExtraEight(String extraEight) {
        this.extraEight = extraEight;
    }

    
    public void setExtraNine(String extraNine) {
        this.extraNine = extraNine;
    }

    
    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    
    public void setBodyScore(Double bodyScore) {
        this.bodyScore = bodyScore;
    }

    
    public void setFeedOut(Double feedOut) {
        this.feedOut = feedOut;
    }

    
    public void setWaterIn(Double waterIn) {
        this.waterIn = waterIn;
    }

    
    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    
    public void setMinWeight(Double minWeight) {
        this.minWeight = minWeight;
    }

    
    public String getOrigin() {
        return origin;
    }

    
    public void setDestination(String destination) {
        this.destination = destination;
    }

    
    public String getTagNumber() {
        return tagNumber;
    }

    
    public void setColour(String colour) {
        this.colour = colour;
    }

    
    public String getExtraFour() {
        return extraFour;
    }

    
    public void setExtraThree(String extraThree) {
        this.extraThree = extraThree;
    }

    
    public Double getWeightOut() {
        return weightOut;
    }

    
    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    
    public Double getWeightIn() {
        return weightIn;
    }

    
    public String getRemarks() {
        return remarks;
    }

    
    public String getNotesOne() {
        return notesOne;
    }

    
    public String getNotesTwo() {
        return notesTwo;
    }

    
    public Double getFeedIn() {
        return feedIn;
    }

    
    public Double getMeanWeight() {
        return meanWeight;
    }

    
    public String getExtraFive() {
        return extraFive;
    }

    
    public String getExtraSix() {
        return extraSix;
    }

    
    public String getExtraSeven() {
        return extraSeven;
    }

    
    public String getExtraEight() {
        return extraEight;
    }

    
    public String getExtraNine() {
        return extraNine;
    }

    
    public long getRecordId() {
        return recordId;
    }

    
    public Double getBodyScore() {
        return bodyScore;
    }

    
    public Double getFeedOut() {
        return feedOut;
    }

    
    public Double getWaterIn() {
        return waterIn;
    }

    
    public Long getSessionId() {
        return sessionId;
    }

    
    public Double getMinWeight() {
        return minWeight;
    }

    
    public String getDestination() {
        return destination;
    }

    
    public String getColour() {
        return colour;
    }

    
    public String getExtraThree() {
        return extraThree;
    }

    
    public String getExtraOne() {
        return extraOne;
    }

    
    public String getExtraTwo() {
        return extraTwo;
    }

    
    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    
    public void setPhase(PigStatus phase) {
        this.phase = phase;
    }

    
    public void setHeightIn(Double heightIn) {
        this.heightIn = heightIn;
    }

    
    public void setHeightOut(Double heightOut) {
        this.heightOut = heightOut;
    }

    
    public void setWaterOut(Double waterOut) {
        this.waterOut = waterOut;
    }

    /**
     * Produces one comma-joined row without a line terminator, in fillFrom's column order. Text
     * goes through CsvUtils.escapeCsv, nullable numbers through formatLong or formatDouble, and
     * phase through formatEnum, while recordId is appended raw because it cannot be null. With
     * thirty values there are exactly twenty-nine commas, and the last value has none after it.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.recordId).append(',')
            .append(CsvUtils.escapeCsv(this.tagNumber)).append(',')
            .append(CsvUtils.formatEnum(this.phase)).append(',')
            .append(CsvUtils.formatLong(this.sessionId)).append(',')
            .append(CsvUtils.escapeCsv(this.origin)).append(',')
            .append(CsvUtils.escapeCsv(this.destination)).append(',')
            .append(CsvUtils.escapeCsv(this.colour)).append(',')
            .append(CsvUtils.formatDouble(this.weightIn)).append(',')
            .append(CsvUtils.formatDouble(this.weightOut)).append(',')
            .append(CsvUtils.formatDouble(this.feedIn)).append(',')
            .append(CsvUtils.formatDouble(this.feedOut)).append(',')
            .append(CsvUtils.formatDouble(this.waterIn)).append(',')
            .append(CsvUtils.formatDouble(this.waterOut)).append(',')
            .append(CsvUtils.formatDouble(this.heightIn)).append(',')
            .append(CsvUtils.formatDouble(this.heightOut)).append(',')
            .append(CsvUtils.formatDouble(this.bodyScore)).append(',')
            .append(CsvUtils.formatDouble(this.meanWeight)).append(',')
            .append(CsvUtils.formatDouble(this.minWeight)).append(',')
            .append(CsvUtils.escapeCsv(this.notesOne)).append(',')
            .append(CsvUtils.escapeCsv(this.notesTwo)).append(',')
            .append(CsvUtils.escapeCsv(this.remarks)).append(',')
            .append(CsvUtils.escapeCsv(this.extraOne)).append(',')
            .append(CsvUtils.escapeCsv(this.extraTwo)).append(',')
            .append(CsvUtils.escapeCsv(this.extraThree)).append(',')
            .append(CsvUtils.escapeCsv(this.extraFour)).append(',')
            .append(CsvUtils.escapeCsv(this.extraFive)).append(',')
            .append(CsvUtils.escapeCsv(this.extraSix)).append(',')
            .append(CsvUtils.escapeCsv(this.extraSeven)).append(',')
            .append(CsvUtils.escapeCsv(this.extraEight)).append(',')
            .append(CsvUtils.escapeCsv(this.extraNine));
        return sb.toString();
    }

    /**
     * Leaves every reference field null and recordId at 0, for filling through the setters.
     */
    public AnimalRecord2() {
        super();
    }
}
