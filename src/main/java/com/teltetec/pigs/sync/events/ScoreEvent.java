/*
 * Adds a primitive count and a boxed Short level after the SyncEvent columns, reading them with
 * readLong and readShort and writing them with formatLong and formatShort in the same order.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class ScoreEvent extends SyncEvent {
    private long count;
    private Short level;

    public ScoreEvent() {
    }

    /**
     * Widened to public, so code holding a reader can refill an existing instance, as
     * MeasurementEvent also allows.
     */
    @Override
    public void readFields(CsvReader reader) {
        super.readFields(reader);
        setCount(reader.readLong());
        setLevel(reader.readShort());
    }

    public long getCount() {
        return count;
    }

    public Short getLevel() {
        return level;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setLevel(Short level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return super.toString() +
                "," +
                CsvUtils.formatLong(count) +
                "," +
                CsvUtils.formatShort(level);
    }

    public ScoreEvent(CsvReader csvReader) {
        readFields(csvReader);
    }
}
