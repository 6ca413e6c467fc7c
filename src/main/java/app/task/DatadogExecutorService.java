/*
 * Declares an ExecutorService that adds drainTo, which takes a collection of Runnable, and a
 * Factory that builds one from an InternalLogger and a BackPressureStrategy.
 */
package app.task;

import com.datadog.android.api.InternalLogger;
import com.datadog.android.core.configuration.BackPressureStrategy;
import com.datadog.android.lint.InternalApi;

import java.util.Collection;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;

@InternalApi
public interface DatadogExecutorService extends ExecutorService {
    void drainTo(@NotNull Collection<Runnable> collection);

    /**
     * Builds the executor from an InternalLogger and a BackPressureStrategy instance.
     */
    public interface Factory {
        @NotNull
        DatadogExecutorService create(@NotNull InternalLogger api, @NotNull BackPressureStrategy configuration);
    }
}
