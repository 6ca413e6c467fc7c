package com.velderel.uhf;

import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;

/**
 * Finds the handheld's UHF system service.
 */
public class UhfAdapter {
    private static final String SERVICE = "uhf";

    /** The manager of the service; null on a device without it. */
    public static UhfManager getUhfManager(Context context) {
        IBinder binder = ServiceManager.getService(SERVICE);
        return binder == null ? null : new UhfManager(IUhfAdapter.Stub.asInterface(binder));
    }
}
