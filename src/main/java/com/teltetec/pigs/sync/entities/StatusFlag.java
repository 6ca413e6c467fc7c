/*
 * Holds a short code and an enabled flag. The reader constructor fills them from a CsvReader
 * through load, and toString writes them back in the same two-column order.
 */
package com.teltetec.pigs.sync.entities;

import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.CsvUtils.CsvReader;

public class StatusFlag {
    private Short code;
    private boolean enabled;

    public StatusFlag() {
    }

    private void load(CsvReader reader) {
        setCode(reader.readShort());
        // Uses readBoolean with no fallback, unlike the OrDefault reads in Animal2 and
        // SyncProgress.
        setEnabled(reader.readBoolean());
    }

    public Short getCode() {
        return code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCode(Short code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return CsvUtils.formatShort(code) +
                "," + CsvUtils.formatBoolean(enabled);
    }

    public StatusFlag(CsvReader reader) {
        load(reader);
    }
}
