/*
 * Holds one device UUID for the whole process, set by the first constructor call and reused by
 * every later instance. The value comes from a saved preference if one exists, else from a
 * name-based UUID of the platform's ANDROID_ID, else from a random UUID. A newly made value is
 * saved through PrefsHelper.
 */
package com.teltetec.mobapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceIdProvider {
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String KEY_DEVICE_ID = "device_id";

    /**
     * Volatile, so the unlocked first check in the constructor sees a UUID fully published by
     * another thread. It stays null until some instance is built.
     */
    protected static volatile UUID deviceUuid;

    public UUID getDeviceUuid() {
        return deviceUuid;
    }

    public DeviceIdProvider(Context context) {
        if (deviceUuid == null) {
            synchronized (DeviceIdProvider.class) {
                if (deviceUuid == null) {
                    final SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = sharedPrefs.getString(KEY_DEVICE_ID, null);

                    if (id != null) {
                        deviceUuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // This value is shared by many devices, so a random id is used instead
                        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                            deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
                        } else {
                            deviceUuid = UUID.randomUUID();
                        }

                        PrefsHelper.setTelteTecStringPref(KEY_DEVICE_ID, deviceUuid.toString());
                    }
                }
            }
        }
    }
}
