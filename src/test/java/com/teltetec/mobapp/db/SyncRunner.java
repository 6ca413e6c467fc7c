package com.teltetec.mobapp.db;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.teltetec.mobapp.TelteTecApplication;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/**
 * Robolectric records the jobs that JobIntentService.enqueueWork hands to the JobScheduler but
 * runs none: this runs the main sync service as the scheduler would, and waits for its end.
 */
public final class SyncRunner {
    private SyncRunner() {}

    /** Runs the main sync the app asked for (or asks for one first), until it is done. */
    public static void runMainSync() {
        TelteTecApplication app = TelteTecApplication.getInstance();
        if (!app.isSyncing())
            app.startSync(true, false);
        MainSyncService service = Robolectric.buildService(MainSyncService.class).create().get();
        service.onHandleWork(new Intent());
        waitUntil(() -> !app.isSyncing());
    }

    /** Runs the main looper until the condition holds, for at most 30 s. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
