package com.teltetec.mobapp.db;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;
import com.teltetec.mobapp.TelteTecApplication;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Robolectric's job scheduler drops the intents that JobIntentService.enqueueWork hands it: this
 * one keeps them (robolectric.properties names it for every test), and runAll runs each sync service with
 * its own intent as the scheduler would, in order, also those that a sync's end enqueues.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class EnqueuedSyncs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    /** Shared: JobIntentService keeps the scheduler of the first test that enqueued. */
    private static final List<Intent> WORK = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        WORK.add(item.getIntent());
        return super.enqueue(job, item);
    }

    public static void runAll() throws ReflectiveOperationException {
        TelteTecApplication app = TelteTecApplication.getInstance();
        // Each sync runs to its end at once, so that the next one starts after it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        while (!WORK.isEmpty()) {
            Intent intent = WORK.remove(0);
            Class<? extends SyncService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(SyncService.class);
            Robolectric.buildService(type).create().get().onHandleWork(intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
