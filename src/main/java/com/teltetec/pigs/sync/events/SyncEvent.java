/*
 * Holds the three header columns that begin each sync event row here: a sequence number, a version
 * and a timestamp. Subclasses call readFields before reading their own columns and add to this
 * toString, so these three lead every row.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import java.util.Date;

/*--------------------------------------------------------------------------------------------
    Common fields for Sync Events
----------------------------------------------------------------------------------------------*/
public abstract class SyncEvent {

    private long sequence;
    private long version;
    private Date timestamp ;

    protected SyncEvent() {

    }
    public long getSequence() {
        return sequence;
    }

    public long getVersion() {
        return version;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Sequence and version fall back to 0 so they fit primitive fields. The timestamp has no
     * fallback and is stored as the Date the reader returns.
     */
    protected void readFields(CsvUtils.CsvReader reader) {
        setSequence(reader.readLongOrDefault(0L));
        setVersion(reader.readLongOrDefault(0L));
        setTimestamp(reader.readDate());
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public String toString() {
        // Sequence and version are written as raw digits and the timestamp through formatDate.
        // Subclass toString methods add their columns each with a leading comma.
        return
                "" + sequence +
                "," + version +
                "," + CsvUtils.formatDate(timestamp)
                ;
    }
}
