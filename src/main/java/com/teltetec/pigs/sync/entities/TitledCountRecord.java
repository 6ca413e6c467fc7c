/*
 * Holds a three-column CSV row: a long owner id, a title and a long count. The reader constructor
 * fills it, and toString writes it back in that order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class TitledCountRecord {

    private long ownerId;
    private String title;
    private long count;

    public TitledCountRecord(CsvUtils.CsvReader reader) {
        this.readFields(reader);
    }

    /**
     * Both long columns pass 0L to readLongOrDefault, and the title column must sit between them.
     * Reordering these reads shifts values into the wrong fields.
     */
    private void readFields(CsvUtils.CsvReader reader) {
        this.setOwnerId(reader.readLongOrDefault(0L));
        this.setTitle(reader.readString());
        this.setCount(reader.readLongOrDefault(0L));
    }

    public String getTitle() {
        return title;
    }

    public long getCount() {
        return count;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String toString() {
        String csv = com.teltetec.pigs.sync.CsvUtils.formatLong(ownerId) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.escapeCsv(title) + ",";
        csv = csv + com.teltetec.pigs.sync.CsvUtils.formatLong(count);
        return csv;
    }

    public TitledCountRecord() {
    }
}
