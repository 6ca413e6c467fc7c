/*
 * Carries a treatment row after the shared sync header: a session id, a comment, start and end
 * weights, a vet name, a treated date, a cycle number and a tag id. readFields reads these eight
 * columns in that order and toString writes them in the same order. sessionId is appended as raw
 * digits, while the boxed numbers go through formatLong. The treated and vaccinated flags are not
 * CSV columns; they hold what their setters last set, false by default.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class TreatmentEvent extends SyncEvent {

    /**
     * Primitive, so a session id always holds a number. The weights, cycle number and tag id are
     * boxed and may be null.
     */
    private long sessionId;
    private String comment;

    private Long startWeight;
    private Long endWeight;

    private boolean treated;
    private boolean vaccinated;
    private Date treatedDate;
    private String vetName;

    private Long cycleNo;

    private Long tagId;


    public TreatmentEvent() {
    }

    public void setTreated(boolean treated) {
        this.treated = treated;
    }

    public void setTreatedDate(Date treatedDate) {
        this.treatedDate = treatedDate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }
    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setSessionId(reader.readLong());
        setComment(reader.readString());
        setStartWeight(reader.readLong());
        setEndWeight(reader.readLong());
        setVetName(reader.readString());
        // On the wire the date sits between the vet name and the cycle number, not where the field
        // is declared.
        setTreatedDate(reader.readDate());
        setCycleNo(reader.readLong());
        setTagId(reader.readLong());
    }

    public Long getCycleNo() {
        return cycleNo;
    }

    public Long getStartWeight() {
        return startWeight;
    }

    public String getVetName() {
        return vetName;
    }

    public Long getEndWeight() {
        return endWeight;
    }

    public long getSessionId() {
        return sessionId;
    }

    public Date getTreatedDate() {
        return treatedDate;
    }

    public String getComment() {
        return comment;
    }

    public Long getTagId() {
        return tagId;
    }

    public boolean isVaccinated() {
        return vaccinated;
    }

    public boolean isTreated() {
        return treated;
    }

    public void setCycleNo(Long cycleNo) {
        this.cycleNo = cycleNo;
    }

    public void setStartWeight(Long startWeight) {
        this.startWeight = startWeight;
    }

    public void setVetName(String vetName) {
        this.vetName = vetName;
    }

    public void setEndWeight(Long endWeight) {
        this.endWeight = endWeight;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setVaccinated(boolean vaccinated) {
        this.vaccinated = vaccinated;
    }

    @Override
    public String toString() {
        // Must stay in the order readFields uses, with eight columns following the header.
        return super.toString() +
                "," + sessionId +
                "," + CsvUtils.escapeCsv(comment) +
                "," + CsvUtils.formatLong(startWeight) +
                "," + CsvUtils.formatLong(endWeight) +
                "," + CsvUtils.escapeCsv(vetName) +
                "," + CsvUtils.formatDate(treatedDate) +
                "," + CsvUtils.formatLong(cycleNo) +
                "," + CsvUtils.formatLong(tagId) ;
    }


    /**
     * Delegates to readFields, so the header and all eight columns are read before the constructor
     * returns.
     */
    public TreatmentEvent(CsvUtils.CsvReader reader) {
        readFields(reader);
    }
}
