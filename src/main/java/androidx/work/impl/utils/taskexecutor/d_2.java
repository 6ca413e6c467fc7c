/*
 * Holds two executors for callers: one that runs tasks on the main thread, and a background
 * executor wrapped in y_2 when the object is built. a() returns the main-thread executor, b()
 * returns the wrapped background executor, and c hands a runnable together with this instance to
 * b_2.a.
 */
package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.y_2;

import annotations.NonNullable;
import annotations.Restricted;

import java.util.concurrent.Executor;

@Restricted(Restricted.Scope.LIBRARY_GROUP)
public class d_2 implements c_2 {

    /**
     * The handler is bound to the main looper, so every posted command runs on the main thread in
     * the order it was posted.
     */
    final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    // Runs the submitted tasks on the main looper.
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(@NonNullable Runnable command) {
            mainThreadHandler.post(command);
        }
    };

    private final y_2 backgroundExecutor;

    public d_2(@NonNullable Executor backgroundExecutor) {
        // The caller's executor is wrapped only once, here, and each call to b() returns that same
        // wrapper.
        this.backgroundExecutor = new y_2(backgroundExecutor);
    }

    @NonNullable
    @Override
    public Executor a() {
        return mainThreadExecutor;
    }

    @Override
    public void c(Runnable runnable) {
        b_2.a(this, runnable);
    }

    @NonNullable
    @Override
    public y_2 b() {
        return backgroundExecutor;
    }
}
