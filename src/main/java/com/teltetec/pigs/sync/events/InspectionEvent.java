/*
 * Records a veterinary visit: an id, an urgent flag, free-text findings, a visit day, numeric
 * readings, a cost and a next date. readFields reads these after the SyncEvent columns, and
 * toString writes them in the same order. The two dates use different formats: date goes through
 * readDay and formatDayStamp, nextDate through readDate and formatDate. The reader and formatter
 * for each column must stay paired.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

import java.util.Date;

public class InspectionEvent extends SyncEvent {
    /**
     * visitId and urgent are primitives, so they hold 0 and false until set rather than null.
     */
    private long visitId;
    private boolean urgent;
    private String veterinarian;
    private String diagnosis;
    private String treatment;
    private Date date;
    /**
     * Boxed Long, so unlike visitId it can hold null.
     */
    private Long score;
    private Double temperature;
    private Double weight;
    private String notes;
    private String symptoms;
    private String followUp;
    private String outcome;
    private Double cost;
    private Date nextDate;
    private long sequence3;

    public InspectionEvent() {
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setVeterinarian(String veterinarian) {
        this.veterinarian = veterinarian;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public void setFollowUp(String followUp) {
        this.followUp = followUp;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setSequence3(long sequence3) {
        this.sequence3 = sequence3;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public void setNextDate(Date nextDate) {
        this.nextDate = nextDate;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public void setVisitId(long visitId) {
        this.visitId = visitId;
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        // Base columns first; the sixteen columns after them follow the exact order toString
        // writes, from visitId through sequence3.
        super.readFields(reader);
        setVisitId(reader.readLong());
        setUrgent(reader.readBoolean());
        setVeterinarian(reader.readString());
        setDiagnosis(reader.readString());
        setTreatment(reader.readString());
        // Day precision: read with readDay to match formatDayStamp in toString, unlike nextDate
        // below.
        setDate(reader.readDay());
        // score is a Long read with readLong and written with formatLong as the seventh column.
        setScore(reader.readLong());
        setTemperature(reader.readDouble());
        setWeight(reader.readDouble());
        setNotes(reader.readString());
        setSymptoms(reader.readString());
        setFollowUp(reader.readString());
        setOutcome(reader.readString());
        setCost(reader.readDouble());
        // Full date, paired with formatDate when written.
        setNextDate(reader.readDate());
        // Read through readLongOrDefault with 0 as the fallback, the only read in this method that
        // passes a default, so this primitive always ends up with a value.
        setSequence3(reader.readLongOrDefault(0));
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getVeterinarian() {
        return veterinarian;
    }

    public Date getDate() {
        return date;
    }

    public String getTreatment() {
        return treatment;
    }

    public String getFollowUp() {
        return followUp;
    }

    public long getSequence3() {
        return sequence3;
    }

    public Double getCost() {
        return cost;
    }

    public Long getScore() {
        return score;
    }

    public Double getTemperature() {
        return temperature;
    }

    public Double getWeight() {
        return weight;
    }

    public String getNotes() {
        return notes;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public Date getNextDate() {
        return nextDate;
    }

    public String getOutcome() {
        return outcome;
    }

    public long getVisitId() {
        return visitId;
    }

    /**
     * Boolean getter named isUrgent, following the JavaBeans convention for a primitive boolean.
     */
    public boolean isUrgent() {
        return urgent;
    }

    /**
     * Parses a whole event from the reader through readFields.
     */
    public InspectionEvent(CsvReader csvReader) {
        readFields(csvReader);
    }

    @Override
    public String toString() {
        // Each value is preceded by a comma, giving one field per column readFields consumes;
        // primitives such as visitId and urgent are boxed when passed to the format helpers.
        return super.toString() +
                "," + CsvUtils.formatLong(visitId) +
                "," + CsvUtils.formatBoolean(urgent) +
                "," + CsvUtils.escapeCsv(veterinarian) +
                "," + CsvUtils.escapeCsv(diagnosis) +
                "," + CsvUtils.escapeCsv(treatment) +
                "," + CsvUtils.formatDayStamp(date) +
                "," + CsvUtils.formatLong(score) +
                "," + CsvUtils.formatDouble(temperature) +
                "," + CsvUtils.formatDouble(weight) +
                "," + CsvUtils.escapeCsv(notes) +
                "," + CsvUtils.escapeCsv(symptoms) +
                "," + CsvUtils.escapeCsv(followUp) +
                "," + CsvUtils.escapeCsv(outcome) +
                "," + CsvUtils.formatDouble(cost) +
                "," + CsvUtils.formatDate(nextDate) +
                "," + CsvUtils.formatLong(sequence3);
    }
}
