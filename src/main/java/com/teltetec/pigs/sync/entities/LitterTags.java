/*
 * Holds three tag strings read positionally from a CsvReader and written back by toString as three
 * escaped, comma-separated columns in first, second, third order. The no-argument constructor
 * leaves all three null for filling through the setters.
 */
package com.teltetec.pigs.sync.entities;

import static com.teltetec.pigs.sync.CsvUtils.escapeCsv;

import com.teltetec.pigs.sync.CsvUtils;

public class LitterTags {
    private String firstTag;
    private String secondTag;
    private String thirdTag;

    public LitterTags(CsvUtils.CsvReader reader) {
        readFields(reader);
    }

    /**
     * These reads must stay in the order toString writes them, or a written line reads back with
     * its tags swapped.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        setFirstTag(reader.readString());
        setSecondTag(reader.readString());
        setThirdTag(reader.readString());
    }

    public String getFirstTag() {
        return firstTag;
    }

    public String getThirdTag() {
        return thirdTag;
    }

    public String getSecondTag() {
        return secondTag;
    }

    public void setFirstTag(String firstTag) {
        this.firstTag = firstTag;
    }

    public void setThirdTag(String thirdTag) {
        this.thirdTag = thirdTag;
    }

    public void setSecondTag(String secondTag) {
        this.secondTag = secondTag;
    }

    @Override
    public String toString() {
        return escapeCsv(firstTag) + "," + escapeCsv(secondTag) + "," + escapeCsv(thirdTag);
    }

    public LitterTags() {

    }
}
