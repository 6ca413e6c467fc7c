/*
 * A health check record that adds these to the SyncEvent base columns: creation, update and
 * last-check times, diagnosis, severity, temperature, weight, remarks and vet. The reading
 * constructor and toString walk the same column order, with remarks before vet, so both must
 * change together. Severity is a primitive int; temperature and weight are nullable Doubles.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class PigHealthEvent extends SyncEvent {
    private long createdAt, updatedAt, lastCheckedAt;
    private String diagnosis;
    /**
     * Primitive int, so an event built with the no-arg constructor reports severity 0 rather than
     * null.
     */
    private int severity;
    private Double temperature, weightKg;
    private String vet;
    private String remarks;

    public PigHealthEvent() {
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getVet() {
        return vet;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getLastCheckedAt() {
        return lastCheckedAt;
    }

    public int getSeverity() {
        return severity;
    }

    public Double getTemperature() {
        return temperature;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public Double getWeightKg() {
        return weightKg;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setVet(String vet) {
        this.vet = vet;
    }

    /**
     * Reads the base columns, then nine columns of its own in a fixed order. These are parsed here
     * rather than in a readFields override, so calling readFields on this type reads only the base
     * columns.
     */
    public PigHealthEvent(CsvReader reader) {
        super.readFields(reader);
        setCreatedAt(reader.readLong());
        setUpdatedAt(reader.readLong());
        setLastCheckedAt(reader.readLong());
        setDiagnosis(reader.readString());
        setSeverity(reader.readInt());
        setTemperature(reader.readDouble());
        setWeightKg(reader.readDouble());
        setRemarks(reader.readString());
        setVet(reader.readString());
    }

    @Override
    public String toString() {
        // The three timestamps pass through formatLong, and severity is autoboxed into
        // formatInteger.
        return super.toString() + "," +
                CsvUtils.formatLong(createdAt) + "," +
                CsvUtils.formatLong(updatedAt) + "," +
                CsvUtils.formatLong(lastCheckedAt) + "," +
                CsvUtils.escapeCsv(diagnosis) + "," +
                CsvUtils.formatInteger(severity) + "," +
                CsvUtils.formatDouble(temperature) + "," +
                CsvUtils.formatDouble(weightKg) + "," +
                CsvUtils.escapeCsv(remarks) + "," +
                CsvUtils.escapeCsv(vet);
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setLastCheckedAt(long lastCheckedAt) {
        this.lastCheckedAt = lastCheckedAt;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setWeightKg(Double weightKg) {
        this.weightKg = weightKg;
    }
}
