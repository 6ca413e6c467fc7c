/*
 * Pairs a numeric id with a binary payload. The constructor reads two CSV columns and
 * Base64-decodes the second, and toString writes the id and the bytes back in that order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;
import org.apache.commons.codec.binary.Base64;

public class BinaryRecord {

    private long recordId;

    private byte[] data;

    public BinaryRecord(CsvReader input) {
        this.readFields(input);
    }

    private void readFields(CsvReader input) {
        this.setRecordId(input.readLongOrDefault(0));
        String dataText = input.readString();
        // A null payload column ends reading early and leaves data null.
        if(dataText == null) return;
        this.setData(Base64.decodeBase64(dataText.getBytes(CsvUtils.UTF8)));
    }

    public long getRecordId() {
        return recordId;
    }

    public byte[] getData() {
        return data;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public BinaryRecord() {
    }

    @Override
    public String toString() {
        // recordId is primitive, so it is appended directly without a format helper.
        return recordId + "," + CsvUtils.formatBytes(data);
    }
}
