/*
 * Holds four numeric columns (start time, end time, duration limit, total count), read
 * positionally by loadFrom and written by toString through formatLong in the same order. Only the
 * duration limit field is a boxed Long that can hold null; the other three are primitive longs.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;

public class TimeSpan {
    private long startTime;
    private long endTime;
    private Long durationLimit;
    private long totalCount;

    public TimeSpan() {

    }

    public long getEndTime() {
        return endTime;
    }
    public Long getStartTime() {
        return startTime;
    }
    public long getTotalCount() {
        return totalCount;
    }
    public Long getDurationLimit() {
        return durationLimit;
    }
    /**
     * Protected so a subclass may extend the read. The reading constructor calls it, so an
     * override runs during construction.
     */
    protected void loadFrom(CsvUtils.CsvReader reader) {
        setStartTime(reader.readLong());
        setEndTime(reader.readLong());
        setDurationLimit(reader.readLong());
        setTotalCount(reader.readLong());
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }
    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
    public void setDurationLimit(Long durationLimit) {
        this.durationLimit = durationLimit;
    }

    @Override
    public String toString() {
        return CsvUtils.formatLong(startTime) + "," + CsvUtils.formatLong(endTime) + "," +
                CsvUtils.formatLong(durationLimit) + "," + CsvUtils.formatLong(totalCount);
    }

    public TimeSpan(CsvUtils.CsvReader reader) {
        loadFrom(reader);
    }
}
