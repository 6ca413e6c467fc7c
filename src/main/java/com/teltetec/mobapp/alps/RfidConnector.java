/*
 * Contract shared by the UHF connectors: scan, infinite scan, deadline change, activity check,
 * release.
 */
package com.teltetec.mobapp.alps;

import com.teltetec.mobapp.model.EarTag;

public interface RfidConnector {

    boolean isActive();

    boolean startScan();

    EarTag.RfidType getType();

    void close();

    boolean extendTimeout();

    boolean startInfinite();

}
