/*
 * Holds one CSV row with three nullable ids plus name, breed and colour text. The row follows the
 * shared sync header. An instance is either built empty and filled through setters, or filled by
 * the reader constructor. The constructor reads the six own columns in a fixed order, and toString
 * writes them back in that same order, so both must change together. The ids are exposed through
 * the owner, group and parent interfaces as primaryId, secondaryId and tertiaryId respectively.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

public class BreedIdentityEvent extends SyncEvent implements HasOwnerId, HasParentId, HasGroupId {

    private Long primaryId;
    private Long secondaryId;
    private Long tertiaryId;
    private String name;
    private String breed;
    private String colour;

    public BreedIdentityEvent() {
    }

    @Override
    public Long getOwnerId() {
        return primaryId;
    }

    @Override
    public Long getParentId() {
        return tertiaryId;
    }

    @Override
    public Long getGroupId() {
        return secondaryId;
    }

    public String getName() {
        return name;
    }

    public String getColour() {
        return colour;
    }

    public String getBreed() {
        return breed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setSecondaryId(Long secondaryId) {
        this.secondaryId = secondaryId;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public void setTertiaryId(Long tertiaryId) {
        this.tertiaryId = tertiaryId;
    }

    public void setPrimaryId(Long primaryId) {
        this.primaryId = primaryId;
    }

    @Override
    public String toString() {
        // Each value goes through the CsvUtils formatter for its type, not plain concatenation.
        // The column order here must match the constructor's read order.
        return super.toString() +
                "," + CsvUtils.formatLong(primaryId) +
                "," + CsvUtils.formatLong(secondaryId) +
                "," + CsvUtils.formatLong(tertiaryId) +
                "," + CsvUtils.escapeCsv(name) +
                "," + CsvUtils.escapeCsv(breed) +
                "," + CsvUtils.escapeCsv(colour) ;

    }

    /**
     * Calls the base readFields directly, since this class has no override, so only the header
     * columns come before these six. Each reader call moves to the next column, so the order of
     * the setter calls is the column order.
     */
    public BreedIdentityEvent(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setPrimaryId(reader.readLong());
        setSecondaryId(reader.readLong());
        setTertiaryId(reader.readLong());
        setName(reader.readString());
        setBreed(reader.readString());
        setColour(reader.readString());
    }

}
