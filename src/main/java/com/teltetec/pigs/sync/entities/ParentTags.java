/*
 * Holds sire, dam and litter tags read positionally from a CsvReader and written by toString as
 * three escaped, comma-separated columns in that same order, so one written line reads back into
 * the same fields.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;

import com.teltetec.pigs.sync.CsvUtils;

public class ParentTags {
    private String sireTag;
    private String damTag;
    private String litterTag;

    public ParentTags(CsvUtils.CsvReader reader) {
        readFields(reader);
    }

    /**
     * Each call consumes the next column; keep this sequence identical to toString's sire, dam,
     * litter order.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        setSireTag(reader.readString());
        setDamTag(reader.readString());
        setLitterTag(reader.readString());
    }

    public String getSireTag() {
        return sireTag;
    }

    public String getLitterTag() {
        return litterTag;
    }

    public String getDamTag() {
        return damTag;
    }

    public void setSireTag(String sireTag) {
        this.sireTag = sireTag;
    }

    public void setLitterTag(String litterTag) {
        this.litterTag = litterTag;
    }

    public void setDamTag(String damTag) {
        this.damTag = damTag;
    }

    @Override
    public String toString() {
        return escapeCsv(sireTag) + "," + escapeCsv(damTag) + "," + escapeCsv(litterTag);
    }

    public ParentTags() {

    }
}
