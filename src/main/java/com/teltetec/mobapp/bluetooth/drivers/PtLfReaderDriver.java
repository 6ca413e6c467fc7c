/*
 * Driver for ptlf connections: the connection pushes received bytes into onReceiveBytes, and each
 * chunk is published as one reading without any parsing.
 */
package com.teltetec.mobapp.bluetooth.drivers;

import android.text.TextUtils;

import com.teltetec.mobapp.model.EarTag.RfidType;

public class PtLfReaderDriver extends ReaderDriver {
    static final DriverFactory FACTORY = new DriverFactory() {
        @Override
        public RfidType getTagType() {
            return RfidType.LF;
        }

        @Override
        public boolean matches(String name, String address) {
            // Needs a 10-character name starting with PT or LF, for example 'PT12345678'.
            return  !TextUtils.isEmpty(name) && (name.startsWith("PT") || name.startsWith("LF")) &&
                    name.length() == 10;
        }

        @Override
        public ReaderDriver createDriver() {
            return new PtLfReaderDriver();
        }
    };

    @Override
    public ConnectionType getType() {
        return ConnectionType.ptlf;
    }

    @Override
    public RfidType getTagType() {
        return RfidType.LF;
    }

    @Override
    public void onReceiveBytes(byte[] buffer, int offset, int count)
    {
        // Uses the default charset and publishes each chunk as it is, so a reading split across
        // two calls goes out as two messages.
        publishReading(new String(buffer, offset, count));
    }

    private PtLfReaderDriver() {}
}
