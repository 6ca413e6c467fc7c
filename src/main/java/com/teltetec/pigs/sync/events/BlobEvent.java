/*
 * Carries one binary payload after the columns SyncEvent handles: readFields decodes it from a
 * Base64 text column, and toString writes it back through CsvUtils.formatBytes as the last column,
 * in the same position.
 */
package com.teltetec.pigs.sync.events;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class BlobEvent extends SyncEvent {
    private byte[] payload;

    public BlobEvent() {
    }

    @Override
    protected void readFields(CsvReader reader) {
        super.readFields(reader);
        String base64Payload = reader.readString();
        // A null payload column leaves payload unset and ends the read, since no column follows
        // it.
        if (null == base64Payload)
            return;
        // Base64.decodeBase64 decodes the column's UTF-8 bytes, the same step PigEvent and FullEvent use.
        setPayload(org.apache.commons.codec.binary.Base64.decodeBase64(base64Payload.getBytes(CsvUtils.UTF8)));
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return super.toString() +
                "," +
                CsvUtils.formatBytes(payload);
    }

    public BlobEvent(CsvReader csvReader) {
        readFields(csvReader);
    }
}
