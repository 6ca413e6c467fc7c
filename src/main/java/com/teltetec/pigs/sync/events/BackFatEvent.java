package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

/**
 * A back-fat registration ("backfat"): the hop that carries it, the animal (sow, gilt or boar,
 * by id and number), the three fat layers, the location and the weight in kg. The version is the
 * actor.
 */
public class BackFatEvent extends SyncEvent {

    private long hopId;
    private Long sowId;
    private Long giltId;
    private Long boarId;
    private String sowNumber;
    private String animalNumber;
    private String boarNumber;
    private Integer layer1;
    private Integer layer2;
    private Integer layer3;
    private Long locationId;
    private Double weight;
    private String comment;

    public void setHopId(long hopId) {
        this.hopId = hopId;
    }

    public void setSowId(Long sowId) {
        this.sowId = sowId;
    }

    public void setGiltId(Long giltId) {
        this.giltId = giltId;
    }

    public void setBoarId(Long boarId) {
        this.boarId = boarId;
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

    public void setLayer1(Integer layer1) {
        this.layer1 = layer1;
    }

    public void setLayer2(Integer layer2) {
        this.layer2 = layer2;
    }

    public void setLayer3(Integer layer3) {
        this.layer3 = layer3;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return super.toString() + "," + hopId + "," + CsvUtils.formatLong(sowId) + "," + CsvUtils.formatLong(giltId) + ","
                + CsvUtils.formatLong(boarId) + "," + CsvUtils.escapeCsv(sowNumber) + "," + CsvUtils.escapeCsv(animalNumber) + ","
                + CsvUtils.escapeCsv(boarNumber) + "," + CsvUtils.formatInteger(layer1) + "," + CsvUtils.formatInteger(layer2) + ","
                + CsvUtils.formatInteger(layer3) + "," + CsvUtils.formatLong(locationId) + "," + CsvUtils.formatDouble(weight) + ","
                + CsvUtils.escapeCsv(comment);
    }
}
