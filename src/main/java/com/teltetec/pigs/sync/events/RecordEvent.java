/*
 * Models a wide record of thirty-two CSV columns after the superclass's part: sequence numbers,
 * ids, many text fields, two day-precision dates, Short codes and a score. readFields fixes the
 * column order and toString writes the same order, so the two must change together. Through
 * HasOwnerId and HasParentId the record exposes startSeq as owner id and endId as parent id, while
 * the parentId field itself is reached through getParentId3. The field declaration order does not
 * follow the column order, so readFields is the reference for the layout.
 */
package com.teltetec.pigs.sync.events;

import java.util.Date;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class RecordEvent extends SyncEvent implements HasOwnerId, HasParentId {
    /**
     * Fields without a modifier are package-private and can be set directly by other classes in
     * this package; the private ones are reached only through their accessors.
     */
    String aliasName;
    Short levelShort;
	private String codeA;
	private String codeB;
	/**
	 * openedAt and closedAt are read with readDay and written with formatDayStamp, a different
	 * pairing from DateEvent's readDate and formatDate.
	 */
	private Date openedAt;
	private String noteA;
	String noteB;
	private Short priorityShort;
	private Double score;
	private String remarks;
	/**
	 * eventSeq, startSeq, endSeq and lengthValue are primitive longs read with
	 * readLongOrDefault(0L); parentId, endId and refId are nullable Long values read with
	 * readLong.
	 */
	long eventSeq;
	Long parentId;
	String kindName;
	long startSeq;
	String startText;
	Long endId;
	long endSeq;
	String labelName;
	long lengthValue;
	String summaryA;
	String summaryB;
	String summaryC;
	String summaryD;
	String summaryE;
	Date closedAt;
	/**
	 * refId is the sixteenth column and plays no interface role, unlike parentId and endId.
	 */
	Long refId;
	/**
	 * bandShort, levelShort and priorityShort are read with readShort and written with
	 * formatShort.
	 */
	Short bandShort;
	String textA;
	String textB;
	String textC;
	String textD;
	String textE;
	String textF;

    
    public RecordEvent() {
    }
    /**
     * Returns the parentId field, the second column. getParentId, required by HasParentId, returns
     * endId instead, so the two accessors give different values.
     */
    public Long getParentId3() {
        return parentId;
    }
    public String getCodeB() {
        return codeB;
    }
    public Date getOpenedAt() {
        return openedAt;
    }
    public String getSummaryA() {
        return summaryA;
    }
    public long getLengthValue() {
        return lengthValue;
    }
    public String getCodeA() {
        return codeA;
    }
    public long getEndSeq() {
        return endSeq;
    }
    public String getNoteA() {
        return noteA;
    }
    public long getEventSeq() {
        return eventSeq;
    }
    public String getNoteB() {
        return noteB;
    }
    public String getSummaryC() {
        return summaryC;
    }
    public Date getClosedAt() {
        return closedAt;
    }
    public String getStartText() {
        return startText;
    }
    public Short getBandShort() {
        return bandShort;
    }
    public Double getScore() {
        return score;
    }
    public void setLabelName(String value) {
        labelName = value;
    }
    public void setLevelShort(Short value) {
        levelShort = value;
    }
    public void setRemarks(String value) {
        remarks = value;
    }
    public void setPriorityShort(Short value) {
        priorityShort = value;
    }
    public void setSummaryB(String value) {
        summaryB = value;
    }
    public void setSummaryE(String value) {
        summaryE = value;
    }
    public void setSummaryD(String value) {
        summaryD = value;
    }
    public void setTextB(String value) {
        textB = value;
    }
    public void setTextA(String value) {
        textA = value;
    }
    public void setTextC(String value) {
        textC = value;
    }
    public void setTextD(String value) {
        textD = value;
    }
    /**
     * The owner id is startSeq autoboxed to Long, so it is never null; a no-arg instance reports
     * 0.
     */
    @Override
    public Long getOwnerId() {
        return startSeq;
    }
    public void setTextE(String value) {
        textE = value;
    }
    /**
     * The parent id for HasParentId is endId, the sixth column, which can be null.
     */
    @Override
    public Long getParentId() {
        return endId;
    }
    public void setTextF(String value) {
        textF = value;
    }
    public void setAliasName(String value) {
        aliasName = value;
    }
    public void setEndId(Long value) {
        endId = value;
    }
    public void setRefId(Long value) {
        refId = value;
    }
    public void setKindName(String value) {
        kindName = value;
    }
    public void setParentId(Long value) {
        parentId = value;
    }
    public void setCodeB(String value) {
        codeB = value;
    }
    public void setOpenedAt(Date value) {
        openedAt = value;
    }
    public void setSummaryA(String value) {
        summaryA = value;
    }
    public void setLengthValue(long value) {
        lengthValue = value;
    }
    public void setCodeA(String value) {
        codeA = value;
    }
    public void setEndSeq(long value) {
        endSeq = value;
    }
    public void setNoteA(String value) {
        noteA = value;
    }
    public void setEventSeq(long value) {
        eventSeq = value;
    }
    public void setNoteB(String value) {
        noteB = value;
    }
    public void setSummaryC(String value) {
        summaryC = value;
    }
    public void setClosedAt(Date value) {
        closedAt = value;
    }
    public void setStartSeq(long value) {
        startSeq = value;
    }
    public void setStartText(String value) {
        startText = value;
    }
    public void setBandShort(Short value) {
        bandShort = value;
    }
    public void setScore(Double value) {
        score = value;
    }
    /**
     * Consumes the superclass's columns and then thirty-two columns in a fixed order that toString
     * repeats exactly. The order is not alphabetical: summaryE comes between summaryB and
     * summaryC, and textA is followed directly by textC. Moving any read shifts every later field
     * onto the wrong column.
     */
    @Override
    protected void readFields(CsvReader reader) {
        super.readFields(reader);
        setEventSeq(reader.readLongOrDefault(0L));
        setParentId(reader.readLong());
        setKindName(reader.readString());
        setStartSeq(reader.readLongOrDefault(0L));
        setStartText(reader.readString());
        setEndId(reader.readLong());
        setLabelName(reader.readString());
        setEndSeq(reader.readLongOrDefault(0L));
        setLengthValue(reader.readLongOrDefault(0L));
        setSummaryA(reader.readString());
        setSummaryB(reader.readString());
        setSummaryE(reader.readString());
        setSummaryC(reader.readString());
        setSummaryD(reader.readString());
        // closedAt is the fifteenth column and openedAt further down is the twenty-sixth; both go
        // through the day reader, so they share the day-stamp format on output.
        setClosedAt(reader.readDay());
        setRefId(reader.readLong());
        setBandShort(reader.readShort());
        setTextA(reader.readString());
        setTextC(reader.readString());
        setTextD(reader.readString());
        setTextE(reader.readString());
        setTextF(reader.readString());
        setAliasName(reader.readString());
        setCodeA(reader.readString());
        setCodeB(reader.readString());
        setOpenedAt(reader.readDay());
        setNoteA(reader.readString());
        setLevelShort(reader.readShort());
        setNoteB(reader.readString());
        setPriorityShort(reader.readShort());
        setScore(reader.readDouble());
        setRemarks(reader.readString());
    }
    public String getKindName() {
        return kindName;
    }
    public Short getLevelShort() {
        return levelShort;
    }
    public String getRemarks() {
        return remarks;
    }
    public Short getPriorityShort() {
        return priorityShort;
    }
    public String getSummaryB() {
        return summaryB;
    }
    public String getSummaryE() {
        return summaryE;
    }
    public String getSummaryD() {
        return summaryD;
    }
    public String getTextB() {
        return textB;
    }
    public String getTextA() {
        return textA;
    }
    public String getTextC() {
        return textC;
    }
    public String getTextD() {
        return textD;
    }
    public String getTextE() {
        return textE;
    }
    public String getTextF() {
        return textF;
    }
    public String getAliasName() {
        return aliasName;
    }
    public Long getRefId() {
        return refId;
    }
    public String getLabelName() {
        return labelName;
    }
    /**
     * Writes the superclass text and then the thirty-two columns in readFields order. Primitive
     * longs are concatenated directly, so an eventSeq of 3 appears as ",3". Nullable numbers pass
     * through formatLong, formatShort or formatDouble, the dates through formatDayStamp, and text
     * through escapeCsv.
     */
    @Override
    public String toString() {
        return super.toString()
            + "," + eventSeq
            + "," + CsvUtils.formatLong(parentId)
            + "," + CsvUtils.escapeCsv(kindName)
            + "," + startSeq
            + "," + CsvUtils.escapeCsv(startText)
            + "," + CsvUtils.formatLong(endId)
            + "," + CsvUtils.escapeCsv(labelName)
            + "," + endSeq
            + "," + lengthValue
            + "," + CsvUtils.escapeCsv(summaryA)
            + "," + CsvUtils.escapeCsv(summaryB)
            + "," + CsvUtils.escapeCsv(summaryE)
            + "," + CsvUtils.escapeCsv(summaryC)
            + "," + CsvUtils.escapeCsv(summaryD)
            + "," + CsvUtils.formatDayStamp(closedAt)
            + "," + CsvUtils.formatLong(refId)
            + "," + CsvUtils.formatShort(bandShort)
            + "," + CsvUtils.escapeCsv(textA)
            + "," + CsvUtils.escapeCsv(textC)
            + "," + CsvUtils.escapeCsv(textD)
            + "," + CsvUtils.escapeCsv(textE)
            + "," + CsvUtils.escapeCsv(textF)
            + "," + CsvUtils.escapeCsv(aliasName)
            + "," + CsvUtils.escapeCsv(codeA)
            + "," + CsvUtils.escapeCsv(codeB)
            + "," + CsvUtils.formatDayStamp(openedAt)
            + "," + CsvUtils.escapeCsv(noteA)
            + "," + CsvUtils.formatShort(levelShort)
            + "," + CsvUtils.escapeCsv(noteB)
            + "," + CsvUtils.formatShort(priorityShort)
            + "," + CsvUtils.formatDouble(score)
            + "," + CsvUtils.escapeCsv(remarks);
    }
    /**
     * Fills every parsed column by calling readFields on the reader.
     */
    public RecordEvent(CsvReader reader) {
    	readFields(reader);
    }
}
