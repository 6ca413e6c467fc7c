/*
 * Holds a fourteen-column animal row. Two ids are primitive longs, and the related ids,
 * measurements, age and parity are wrapper types that can hold no value. The reader constructor
 * fills every field in column order. toString writes the same columns back in the same order,
 * using CsvUtils helpers for the wrapper, text and boolean fields.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class Pig {

    /**
     * Stored as a primitive, so it always holds a number; populate passes 0L as the fallback when
     * reading it.
     */
    private long id;
    private long herdId;
    /**
     * The father, mother and group ids are wrapper Longs, so they can be null, unlike id and
     * herdId.
     */
    private Long fatherId;
    private Long motherId;
    private Long groupId;
    /**
     * The four measurements are wrapper Doubles and can each be null independently of the others.
     */
    private Double weight;
    private Double height;
    private Double length;
    private Double girth;
    private String name;
    private boolean alive;
    private Long ageDays;
    private String colour;
    private Integer parity;


    public Pig() {
    }

    public Pig(CsvUtils.CsvReader r) {
        populate(r);
    }

    /**
     * Each read takes the next column, so the fourteen calls must stay in the order of toString.
     * Only id is read with an explicit default. The remaining reads go straight into their
     * setters, and herdId and alive land in primitive fields.
     */
    private void populate(CsvUtils.CsvReader r) {
        setId(r.readLongOrDefault(0L));
        setHerdId(r.readLong());
        setFatherId(r.readLong());
        setMotherId(r.readLong());
        setGroupId(r.readLong());
        setWeight(r.readDouble());
        setHeight(r.readDouble());
        setLength(r.readDouble());
        setGirth(r.readDouble());
        setName(r.readString());
        setAlive(r.readBoolean());
        setAgeDays(r.readLong());
        setColour(r.readString());
        // parity is the last column and is kept as an Integer, so it can be null.
        setParity(r.readInt());
    }

    public void setFatherId(Long fatherId) {
        this.fatherId = fatherId;
    }

    public void setParity(Integer x) {
        this.parity = x;
    }

    public void setHerdId(long herdId) {
        this.herdId = herdId;
    }

    public Long getMotherId() {
        return motherId;
    }

    public String getName() {
        return name;
    }

    public Long getGroupId() {
        return groupId;
    }

    public long getId() {
        return id;
    }

    public String getColour() {
        return colour;
    }

    public Double getGirth() {
        return this.girth;
    }

    public Long getAgeDays() {
        return ageDays;
    }

    public Double getHeight() {
        return height;
    }

    public Double getWeight() {
        return this.weight;
    }

    public Double getLength() {
        return this.length;
    }

    public Long getFatherId() {
        return fatherId;
    }

    public Integer getParity() {
        return this.parity;
    }

    public long getHerdId() {
        return herdId;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setMotherId(Long motherId) {
        this.motherId = motherId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setGirth(Double girth) {
        this.girth = girth;
    }

    public void setAgeDays(Long ageDays) {
        this.ageDays = ageDays;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    @Override
    public String toString() {
        // id and herdId are concatenated directly as plain numbers, for example id 42 and herd 7
        // begin the line with "42,7,". Every later column goes through a CsvUtils helper.
        return id + ","
                + herdId + ","
                + CsvUtils.formatLong(fatherId) + ","
                + CsvUtils.formatLong(motherId) + ","
                + CsvUtils.formatLong(groupId) + ","
                + CsvUtils.formatDouble(weight) + ","
                + CsvUtils.formatDouble(height) + ","
                + CsvUtils.formatDouble(length) + ","
                + CsvUtils.formatDouble(girth) + ","
                + CsvUtils.escapeCsv(name) + ","
                + CsvUtils.formatBoolean(alive) + ","
                + CsvUtils.formatLong(ageDays) + ","
                + CsvUtils.escapeCsv(colour) + ","
                + CsvUtils.formatInteger(parity);
    }


}
