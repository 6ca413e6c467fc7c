/*
 * Adds source and target strings after the SyncEvent columns: readFields reads source then target,
 * and toString writes them in that order through escapeCsv, so a parsed line prints back with the
 * same column layout.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class TransferEvent extends SyncEvent {
    private String source;
    private String target;

    public TransferEvent() {
    }

    @Override
    protected void readFields(CsvUtils.CsvReader reader) {
        super.readFields(reader);
        setSource(reader.readString());
        setTarget(reader.readString());
    }

    public String getTarget() {
        return target;
    }

    public String getSource() {
        return source;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return super.toString() +
                "," +
                CsvUtils.escapeCsv(source) +
                "," +
                CsvUtils.escapeCsv(target);
    }

    /**
     * Builds the event from the reader by running readFields.
     */
    public TransferEvent(CsvReader csvReader) {
        readFields(csvReader);
    }
}
