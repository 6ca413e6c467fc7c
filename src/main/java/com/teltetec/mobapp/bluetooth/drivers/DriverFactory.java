/*
 * Keeps the list of known reader driver factories and picks one by Bluetooth device name and
 * address. Each factory reports its tag type, tests a name and address, and builds a driver.
 * create and isSupported both walk the list in insertion order and use the first match.
 */
package com.teltetec.mobapp.bluetooth.drivers;

import android.text.TextUtils;

import com.teltetec.mobapp.model.EarTag.RfidType;

import java.util.ArrayList;
import java.util.List;

public abstract class DriverFactory {
    private static final String TAG = "BluetoothDriverFactory";

    private static final List<DriverFactory> drivers;

    static {
        // Order matters: when more than one factory matches a name, the earlier one wins.
        drivers = new ArrayList<>(4);

        drivers.add(TslDriver.FACTORY);
        drivers.add(TertiumReaderDriver.FACTORY);
        drivers.add(PtLfReaderDriver.FACTORY);
        drivers.add(TruTestXrsReaderDriver.FACTORY);
        drivers.add(AgridentReaderDriver.FACTORY);
        drivers.add(AllflexReaderDriver.FACTORY);
        drivers.add(Vh75Driver.ResponseChecker.getFactory());
    }

    abstract public RfidType getTagType();

    abstract public boolean matches(String name, String address);

    abstract public ReaderDriver createDriver();

    public static ReaderDriver create(String name, String address)
    {
        ReaderDriver driver = null;

        // Returns null when no factory matches.
        for (DriverFactory fact : drivers) {
            if (fact.matches(name, address)) {
                driver = fact.createDriver();
                break;
            }
        }

        return driver;
    }

    public static boolean isSupported(String deviceName, String deviceAddress,
                                      String tagType)
    {
        for (DriverFactory fact : drivers) {
            // An empty device name is never supported, even by factories that would accept it.
            if (!TextUtils.isEmpty(deviceName) && fact.matches(deviceName, deviceAddress)) {
                // Only the first matching factory is checked; if its tag type differs, the result
                // is false even when a later factory would fit.
                if ("LF".equals(tagType))
                    return fact.getTagType() == RfidType.LF;
                if ("UHF".equals(tagType))
                    return fact.getTagType() == RfidType.UHF;
                // Any other tagType, including null, accepts the first match whatever its type.
                return true;
            }
        }
        return false;
    }
}
