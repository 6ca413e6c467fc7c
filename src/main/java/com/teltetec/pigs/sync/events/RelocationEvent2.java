package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

import java.util.Date;

/**
 * One sow, gilt or boar moved to another location (a "hop" row). The actor travels as the version
 * and the actor date as the timestamp. Ids of the animals that are not moved stay 0.
 */
public class RelocationEvent2 extends SyncEvent {

    private Long hopId;
    private long sowId, giltId, boarId;
    private Long toLocationId;
    private Double weight;
    private String illnessTypeCode;
    private String sowNumber, animalNumber, boarNumber;

    public RelocationEvent2() {
    }

    public void setActorId(long actorId) {
        setVersion(actorId);
    }

    public void setActorDate(Date actorDate) {
        setTimestamp(actorDate);
    }

    public void setHopId(Long hopId) {
        this.hopId = hopId;
    }

    public void setSowId(long sowId) {
        this.sowId = sowId;
    }

    public void setGiltId(long giltId) {
        this.giltId = giltId;
    }

    public void setBoarId(long boarId) {
        this.boarId = boarId;
    }

    public void setToLocationId(Long toLocationId) {
        this.toLocationId = toLocationId;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setIllnessTypeCode(String illnessTypeCode) {
        this.illnessTypeCode = illnessTypeCode;
    }

    public void setSowNumber(String sowNumber) {
        this.sowNumber = sowNumber;
    }

    public void setAnimalNumber(String animalNumber) {
        this.animalNumber = animalNumber;
    }

    public void setBoarNumber(String boarNumber) {
        this.boarNumber = boarNumber;
    }

    /**
     * After the common columns: hop id, sow id, gilt id, boar id, to location id, weight, illness
     * type code, sow number, animal number, boar number.
     */
    @Override
    public String toString() {
        return super.toString() + "," +
                CsvUtils.formatLong(hopId) + "," +
                sowId + "," +
                giltId + "," +
                boarId + "," +
                CsvUtils.formatLong(toLocationId) + "," +
                CsvUtils.formatDouble(weight) + "," +
                CsvUtils.escapeCsv(illnessTypeCode) + "," +
                CsvUtils.escapeCsv(sowNumber) + "," +
                CsvUtils.escapeCsv(animalNumber) + "," +
                CsvUtils.escapeCsv(boarNumber);
    }
}
