/*
 * Records sync progress as the last synced id and time plus complete and dirty flags. These are
 * read from a CsvReader with fallbacks and written back as four comma-separated columns in the
 * same order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class SyncProgress {
    private long lastSyncId;
    private long lastSyncTime;
    private boolean complete;
    private boolean dirty;

    public SyncProgress(CsvReader reader){
        load(reader);
    }

    private void load(CsvReader reader) {

        setLastSyncId(reader.readLongOrDefault(0));
        setLastSyncTime(reader.readLongOrDefault(0));
        // The complete flag is given true as its fallback, while dirty gets false.
        setComplete(reader.readBooleanOrDefault(true));
        setDirty(reader.readBooleanOrDefault(false));

    }
    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public long getLastSyncId() {
        return lastSyncId;
    }


    public boolean isComplete() {
        return complete;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setLastSyncId(long lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public String toString() {
        // The two longs are concatenated as plain numbers instead of being passed through
        // formatLong; only the flags use a CsvUtils formatter.
        return  lastSyncId +
                "," + lastSyncTime +
                "," + CsvUtils.formatBoolean(complete)+
                "," + CsvUtils.formatBoolean(dirty);
    }

    /**
     * Leaves complete false, unlike the fallback of true that load uses.
     */
    public SyncProgress() {
    }
}
