/*
 * Holds a metric record after the SyncEvent columns: a stamp, a short mode, base, primaryKey,
 * limit and offset longs, three text fields, an optional extra long and a note. readFields reads
 * them in that order and toString writes them back in the same order, so the two must change
 * together. getOwnerId exposes primaryKey through HasOwnerId.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

public class MetricEvent extends SyncEvent implements HasOwnerId {


    private long stamp;
    private short mode;
    private long base;
    private long primaryKey;
    private long limit;
    private long offset;
    private String unit;
    private String source;
    private String target;
    /**
     * extra is the only boxed number here, so it alone can stay null; every other number is held
     * in a primitive field.
     */
    private Long extra;
    private String note;

    public MetricEvent() {
    }

    public void setExtra(Long extra) {
        this.extra = extra;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * The primitive primaryKey is autoboxed, so the owner id is never null.
     */
    @Override
    public Long getOwnerId() {
        return primaryKey;
    }

    public Long getExtra() {
        return extra;
    }

    @Override
    protected void readFields(CsvUtils.CsvReader input) {
        super.readFields(input);
        setStamp(input.readLong());
        setMode(input.readShort());
        setBase(input.readLong());
        setPrimaryKey(input.readLong());
        setLimit(input.readLong());
        setOffset(input.readLong());
        setUnit(input.readString());
        setSource(input.readString());
        setTarget(input.readString());
        // extra is read with the same readLong as the earlier columns, but it is stored in a Long,
        // so whatever that reader returns is kept as is.
        setExtra(input.readLong());
        setNote(input.readString());
    }

    public short getMode() {
        return mode;
    }

    public String getUnit() {
        return unit;
    }

    public long getLimit() {
        return limit;
    }

    public long getBase() {
        return base;
    }

    public String getSource() {
        return source;
    }

    public String getNote() {
        return note;
    }


    public long getStamp() {
        return stamp;
    }

    public long getOffset() {
        return offset;
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public String getTarget() {
        return target;
    }

    public void setMode(short mode) {
        this.mode = mode;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public void setBase(long base) {
        this.base = base;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        // Primitive values are concatenated as plain numbers, while extra goes through formatLong
        // because it is boxed. Text fields are escaped so that they stay in one column each.
        return super.toString() + "," + stamp + "," + mode + "," + base + "," + primaryKey + "," + limit + "," + offset + ","
                + CsvUtils.escapeText(unit) + "," + CsvUtils.escapeText(source) + ","
                + CsvUtils.escapeText(target) + "," + CsvUtils.formatLong(extra) + "," + CsvUtils.escapeText(note);
    }

    public MetricEvent(CsvUtils.CsvReader input) {
        readFields(input);
    }
}
