/*
 * Carries a start time, an end time, a total, a label, an integer code and an optional weight
 * after the SyncEvent columns. readFields and toString handle them in the same column order.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

public class DetailEvent extends SyncEvent {

    private long startTime;
    private long endTime;
    private long total;
    private String label;
    private int code;
    private Double weight;

    public DetailEvent(CsvUtils.CsvReader input) {
        readFields(input);
    }

    @Override
    protected void readFields(CsvUtils.CsvReader input) {
        super.readFields(input);
        // The three long columns fall back to 0 when they are empty, so a missing time or total is
        // read as 0.
        setStartTime(input.readLongOrDefault(0));
        setEndTime(input.readLongOrDefault(0));
        setTotal(input.readLongOrDefault(0));
        setLabel(input.readString());
        // code is a primitive int, while weight is a boxed Double filled by readDouble and can
        // stay null.
        setCode(input.readInt());
        setWeight(input.readDouble());
    }

    public long getStartTime() {
        return startTime;
    }

    public String getLabel() {
        return label;
    }

    public long getTotal() {
        return total;
    }

    public int getCode() {
        return code;
    }

    public long getEndTime() {
        return endTime;
    }

    public Double getWeight() {
        return weight;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // The three longs are appended as plain numbers with no CsvUtils formatting, so an unset
        // value is written as "0". That reads back to 0 through readLongOrDefault.
        return super.toString() + "," + startTime + "," + endTime + "," + total + ","
                + CsvUtils.escapeText(label) + "," + CsvUtils.formatInteger(code)
                + "," + CsvUtils.formatDouble(weight);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public DetailEvent() {
    }
}
