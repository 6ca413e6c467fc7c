/*
 * Extends SyncEvent with ten more columns. The reading constructor runs the overridden readFields,
 * which first lets SyncEvent consume its own columns and then reads these ten. toString likewise
 * puts the SyncEvent text first before appending the same ten columns. The super call and field
 * reads must stay in step with toString, or a written line will not read back into the same
 * fields. Every added column is a nullable wrapper, String or Date except the record number, which
 * is primitive.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;
import static com.teltetec.pigs.sync.CsvUtils.formatDate;
import static com.teltetec.pigs.sync.CsvUtils.formatDouble;
import static com.teltetec.pigs.sync.CsvUtils.formatInteger;
import static com.teltetec.pigs.sync.CsvUtils.formatLong;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.events.SyncEvent;
import java.sql.Timestamp;
import java.util.Date;

public class EventRecord5 extends SyncEvent {
    private long recordNo;
    private Integer parity;
    private Double weight;
    private String remarks;
    private Date eventDate;
    private Long groupId;
    private String source;
    private Long sessionId;
    private Date lastCheckDate;
    private Double score;

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Both setLastCheckDate overloads store into the same Date field. A Timestamp argument selects
     * this more specific overload wherever it is accessible.
     */
    protected void setLastCheckDate(Timestamp lastCheckDate) {
        this.lastCheckDate = lastCheckDate;
    }

    public void setLastCheckDate(Date lastCheckDate) {
        this.lastCheckDate = lastCheckDate;
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        // recordNo is a primitive long, so it is read with 0L passed as the fallback rather than
        // through readLong like the nullable ids.
        setRecordNo(reader.readLongOrDefault(0L));
        setParity(reader.readInt());
        setWeight(reader.readDouble());
        setRemarks(reader.readString());
        setEventDate(reader.readDate());
        setGroupId(reader.readLong());
        setSource(reader.readString());
        setSessionId(reader.readLong());
        setScore(reader.readDouble());
        // lastCheckDate is read last although it is declared before score, because the read and
        // write sequence, not field order, defines the columns.
        setLastCheckDate(reader.readDate());
    }

    public Date getEventDate() {
        return eventDate;
    }

    public Double getWeight() {
        return weight;
    }

    public long getRecordNo() {
        return recordNo;
    }

    public EventRecord5() {
    }

    public Long getSessionId() {
        return sessionId;
    }

    public Integer getParity() {
        return parity;
    }

    public Double getScore() {
        return score;
    }

    public String getRemarks() {
        return remarks;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getSource() {
        return source;
    }

    public Date getLastCheckDate() {
        return lastCheckDate;
    }

    @Override
    public String toString() {
        // super.toString() supplies the SyncEvent columns that super.readFields consumed, so the
        // written line mirrors the reading order.
        return super.toString() + "," + formatLong(recordNo) + "," + formatInteger(parity) + "," +
                formatDouble(weight) + "," + escapeCsv(remarks) + "," + formatDate(eventDate) +
                "," + formatLong(groupId) + "," + escapeCsv(source) + "," + formatLong(sessionId) + "," +
                formatDouble(score) + "," + formatDate(lastCheckDate);
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setRecordNo(long recordNo) {
        this.recordNo = recordNo;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public void setParity(Integer parity) {
        this.parity = parity;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public EventRecord5(CsvUtils.CsvReader reader) {
        readFields(reader);
    }
}
