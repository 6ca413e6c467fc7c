/*
 * Adds one long column, sequence6, after the SyncEvent columns; readFields reads it, toString
 * appends it, and getSequence5 returns that same field.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;

public class IdEvent2 extends SyncEvent {

    private long sequence6;

    @Override
    protected void readFields(CsvUtils.CsvReader input) {
        super.readFields(input);
        setSequence6(input.readLong());
    }

    public long getSequence5() {
        return sequence6;
    }

    public void setSequence6(long sequence6) {
        this.sequence6 = sequence6;
    }

    @Override
    public String toString() {
        // The long is appended as a plain number, and readLong reads it back in readFields.
        return super.toString() + "," + sequence6;
    }

    public IdEvent2() {
    }

    public IdEvent2(CsvUtils.CsvReader input) {
        readFields(input);
    }
}
