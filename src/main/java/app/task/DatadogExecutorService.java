package app.task;

import com.datadog.android.core.configuration.b_2;

import java.util.Collection;
import java.util.concurrent.ExecutorService;

import marker.InterfaceMarker;
import nullness.NotNull;

@InterfaceMarker
public interface DatadogExecutorService extends ExecutorService {
    /**
     * Passes queued Runnables into the given collection.
     */
    void drainTo(@NotNull Collection<Runnable> collection);

    /**
     * Builds the executor from an a_2 and a b_2 instance.
     */
    public interface Factory {
        @NotNull
        DatadogExecutorService create(@NotNull com.datadog.android.api.a_2 api, @NotNull b_2 configuration);
    }
}
