package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

/**
 * A weighed group of pigs at a location (event "weightgroups"). Adds six columns after the base
 * ones: id, location, amount, weight, name, comment; the version is the actor.
 */
public class WeightGroupEvent extends SyncEvent {

    private long id;
    private Long locationId;
    private int amount;
    private Double weight;
    private String name;
    private String comment;

    public WeightGroupEvent() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return super.toString() + "," + id + "," + CsvUtils.formatLong(locationId) + "," + amount
                + "," + CsvUtils.formatDouble(weight) + "," + CsvUtils.escapeCsv(name)
                + "," + CsvUtils.escapeCsv(comment);
    }
}
