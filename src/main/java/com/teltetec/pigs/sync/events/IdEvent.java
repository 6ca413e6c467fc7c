/*
 * Carries no columns of its own and exposes the SyncEvent sequence under the name record id.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class IdEvent extends SyncEvent {
    public IdEvent(CsvReader csvReader) {
        readFields(csvReader);
    }

    public long getRecordId(){
        return getSequence();
    }

    public void setRecordId(long id){
        setSequence(id);
    }

    public IdEvent() {
    }

}
