/*
 * Holds a weighing record of a recording time as a long, a text source and a weight in grams as a
 * long. The reader constructor fills them in that order, and toString writes them back in the same
 * order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class Weighing {

    private long recordedAt;
    private String source;
    private long weightGrams;


    public Weighing() {
    }

    public Weighing(CsvUtils.CsvReader r) {
        populate(r);
    }

    /**
     * Both long columns are read with 0L as the fallback, because they land in primitive fields.
     * The source column sits between them, so the three reads must keep this order.
     */
    private void populate(CsvUtils.CsvReader r) {
        setRecordedAt(r.readLongOrDefault(0L));
        setSource(r.readString());
        setWeightGrams(r.readLongOrDefault(0L));
    }

    public long getRecordedAt() {
        return recordedAt;
    }

    public long getWeightGrams() {
        return weightGrams;
    }

    public String getSource() {
        return source;
    }

    public void setRecordedAt(long recordedAt) {
        this.recordedAt = recordedAt;
    }

    public void setWeightGrams(long weightGrams) {
        this.weightGrams = weightGrams;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return CsvUtils.formatLong(recordedAt) + ","
                + CsvUtils.escapeCsv(source) + ","
                + CsvUtils.formatLong(weightGrams);
    }
}
