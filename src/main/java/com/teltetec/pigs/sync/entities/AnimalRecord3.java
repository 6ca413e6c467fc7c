/*
 * Holds one animal row of four text columns and an active flag, read positionally from a CsvReader
 * and written back by toString as one comma-separated line in the same column order. The reading
 * constructor and toString must change together, since a column added to one side only shifts
 * every later value. The no-argument constructor leaves the strings null and active false.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class AnimalRecord3 {
    private String primaryTag;
    private String alternateTag;
    private String groupName;
    private String herdName;
    private boolean active;

    public AnimalRecord3(CsvUtils.CsvReader reader) {
        readFields(reader);
    }

    private void readFields(CsvUtils.CsvReader reader) {
        setPrimaryTag(reader.readString());
        setAlternateTag(reader.readString());
        setGroupName(reader.readString());
        setHerdName(reader.readString());
        // The flag is read with false passed as the fallback value.
        setActive(reader.readBooleanOrDefault(false));

    }

    public String getPrimaryTag() {
        return primaryTag;
    }

    public String getAlternateTag() {
        return alternateTag;
    }

    public String getHerdName() {
        return herdName;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isActive() {
        return active;
    }

    public void setPrimaryTag(String primaryTag) {
        this.primaryTag = primaryTag;
    }

    public void setAlternateTag(String alternateTag) {
        this.alternateTag = alternateTag;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHerdName(String herdName) {
        this.herdName = herdName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * For example, primary tag A1 with a null or empty alternate tag is written as A1,A1,... so
     * reading that line back yields an alternate tag of A1, not an empty one.
     */
    @Override
    public String toString() {
        // an empty alternate tag is written as the primary tag
        return CsvUtils.escapeCsv(primaryTag) + "," +
                CsvUtils.escapeCsv((alternateTag != null) && !alternateTag.isEmpty() ? alternateTag : primaryTag) +
                "," + CsvUtils.escapeCsv(groupName) + "," + CsvUtils.escapeCsv(herdName) +
                "," + CsvUtils.formatBoolean(active);
    }

    public AnimalRecord3() {

    }
}
