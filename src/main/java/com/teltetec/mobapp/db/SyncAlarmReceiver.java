package com.teltetec.mobapp.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltetec.mobapp.TelteTecApplication;

// starts a main sync when the sync alarm is received
public class SyncAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SyncAlarm", "received sync alarm, calling app.startMainSync() ");

        // The cast requires the application class to be TelteTecApplication; otherwise it throws
        // ClassCastException.
        TelteTecApplication app = (TelteTecApplication) context.getApplicationContext();
        app.startMainSync();
    }
}
