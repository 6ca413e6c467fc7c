/*
 * Holds a twelve-column profile row of text columns, a creation day and a weight. The reader
 * constructor calls populate, which fills the fields in column order. toString writes the columns
 * in exactly that order, which differs from the order the fields are declared in.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

public class Profile {

    /**
     * The declaration order here is not the column order; owner is declared second but is read and
     * written as the last column.
     */
    private String tag;
    private String owner;
    private Date createdOn;
    private String breed;
    private String colour;
    private Double weight;
    private String pen;
    private String herd;
    private String stage;
    private String vaccine;
    private String notes;
    private String vet;


    public Profile() {
    }

    /**
     * The constructor calls populate, which is protected. If a subclass overrides it, the override
     * runs before that subclass's own field initialisers.
     */
    public Profile(CsvUtils.CsvReader r) {
        populate(r);
    }


    public String getTag() {
        return tag;
    }

    public Date getCreatedOn() {
        return this.createdOn;
    }

    public String getBreed() {
        return this.breed;
    }

    public String getStage() {
        return this.stage;
    }

    public String getPen() {
        return this.pen;
    }

    public String getHerd() {
        return this.herd;
    }

    public String getOwner() {
        return this.owner;
    }

    public Double getWeight() {
        return weight;
    }

    public String getColour() {
        return this.colour;
    }

    public String getVet() {
        return this.vet;
    }

    public String getVaccine() {
        return this.vaccine;
    }

    public String getNotes() {
        return this.notes;
    }

    /**
     * The order is tag, breed, createdOn, colour, weight, pen, herd, stage, vaccine, notes, vet,
     * owner. It must stay identical to toString, because each read takes the next field.
     */
    protected void populate(CsvUtils.CsvReader r) {
        setTag(r.readString());
        setBreed(r.readString());
        // The creation date is read with readDay and written with formatDayStamp. Both sides must
        // use this matched day-level pair rather than readDate and formatDate.
        setCreatedOn(r.readDay());
        setColour(r.readString());
        // weight is a wrapper Double, so it can hold no value.
        setWeight(r.readDouble());
        setPen(r.readString());
        setHerd(r.readString());
        setStage(r.readString());
        setVaccine(r.readString());
        setNotes(r.readString());
        setVet(r.readString());
        setOwner(r.readString());
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setPen(String pen) {
        this.pen = pen;
    }

    public void setHerd(String herd) {
        this.herd = herd;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setVet(String vet) {
        this.vet = vet;
    }

    public void setVaccine(String vaccine) {
        this.vaccine = vaccine;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }


    @Override
    public String toString() {
        // The column order must match populate. createdOn goes through formatDayStamp and weight
        // through formatDouble, and every text column is escaped.
        return  CsvUtils.escapeCsv(tag) + ","
                + CsvUtils.escapeCsv(breed) + ","
                + CsvUtils.formatDayStamp(createdOn) + ","
                + CsvUtils.escapeCsv(colour) + ","
                + CsvUtils.formatDouble(weight) + ","
                + CsvUtils.escapeCsv(pen) + ","
                + CsvUtils.escapeCsv(herd) + ","
                + CsvUtils.escapeCsv(stage) + ","
                + CsvUtils.escapeCsv(vaccine) + ","
                + CsvUtils.escapeCsv(notes) + ","
                + CsvUtils.escapeCsv(vet) + ","
                + CsvUtils.escapeCsv(owner);
    }
}
