/*
 * Holds breeder, owner and keeper tags read positionally from a CsvReader and written back by
 * toString as three escaped, comma-separated columns in that order. The no-argument constructor
 * leaves all three null for use with the setters.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;

import com.teltetec.pigs.sync.CsvUtils;

public class PairTags {
    private String breederTag;
    private String ownerTag;
    private String keeperTag;

    public PairTags() {

    }

    public String getBreederTag() {
        return breederTag;
    }

    public String getKeeperTag() {
        return keeperTag;
    }

    public String getOwnerTag() {
        return ownerTag;
    }

    /**
     * This order matches toString; swapping two reads would swap those tags whenever a written
     * line is read back.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        setBreederTag(reader.readString());
        setOwnerTag(reader.readString());
        setKeeperTag(reader.readString());
    }

    public void setBreederTag(String breederTag) {
        this.breederTag = breederTag;
    }

    public void setKeeperTag(String keeperTag) {
        this.keeperTag = keeperTag;
    }

    public void setOwnerTag(String ownerTag) {
        this.ownerTag = ownerTag;
    }

    @Override
    public String toString() {
        return escapeCsv(breederTag) + "," +
                escapeCsv(ownerTag) + "," +
                escapeCsv(keeperTag);
    }

    public PairTags(CsvUtils.CsvReader reader) {
        readFields(reader);
    }
}
