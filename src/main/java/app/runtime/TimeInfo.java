/*
 * Immutable value bundling a device timestamp, a server timestamp, and the server offset in both
 * nanoseconds and milliseconds. The constructor stores all four numbers as given without deriving
 * one from another, so nothing here keeps the two offsets consistent. Equality, hashing and
 * toString each cover all four fields. copy and copy$default return new instances rather than
 * mutating this one.
 */
package app.runtime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TimeInfo {
    private final long deviceTimeNs;
    private final long serverTimeNs;
    private final long serverTimeOffsetNs;
    private final long serverTimeOffsetMs;

    public TimeInfo(long deviceTimeNs, long serverTimeNs, long serverTimeOffsetNs, long serverTimeOffsetMs) {
        this.deviceTimeNs = deviceTimeNs;
        this.serverTimeNs = serverTimeNs;
        this.serverTimeOffsetNs = serverTimeOffsetNs;
        this.serverTimeOffsetMs = serverTimeOffsetMs;
    }

    // Each set bit of mask keeps the matching field of the source instance.
    public static TimeInfo copy$default(TimeInfo source, long deviceTimeNs, long serverTimeNs, long serverTimeOffsetNs,
            long serverTimeOffsetMs, int mask, Object marker) {
        // Example: mask 5 (bits 1 and 4) keeps the source's deviceTimeNs and serverTimeOffsetNs,
        // and takes the passed serverTimeNs and serverTimeOffsetMs.
        return source.copy((mask & 1) != 0 ? source.deviceTimeNs : deviceTimeNs,
                (mask & 2) != 0 ? source.serverTimeNs : serverTimeNs,
                (mask & 4) != 0 ? source.serverTimeOffsetNs : serverTimeOffsetNs,
                (mask & 8) != 0 ? source.serverTimeOffsetMs : serverTimeOffsetMs);
    }

    public final long component1() {
        return deviceTimeNs;
    }

    public final long component2() {
        return serverTimeNs;
    }

    public final long component3() {
        return serverTimeOffsetNs;
    }

    public final long component4() {
        return serverTimeOffsetMs;
    }

    @NotNull
    public final TimeInfo copy(long deviceTimeNs, long serverTimeNs, long serverTimeOffsetNs, long serverTimeOffsetMs) {
        // Builds a fresh instance from the arguments alone; the receiver's values are not
        // consulted, so every field must be passed.
        return new TimeInfo(deviceTimeNs, serverTimeNs, serverTimeOffsetNs, serverTimeOffsetMs);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TimeInfo)) {
            return false;
        }
        TimeInfo that = (TimeInfo) other;
        // Fields are checked in declaration order, and the first mismatch returns false; all four
        // must match for true.
        if (deviceTimeNs != that.deviceTimeNs) {
            return false;
        }
        if (serverTimeNs != that.serverTimeNs) {
            return false;
        }
        if (serverTimeOffsetNs != that.serverTimeOffsetNs) {
            return false;
        }
        return serverTimeOffsetMs == that.serverTimeOffsetMs;
    }

    public final long getDeviceTimeNs() {
        return deviceTimeNs;
    }

    public final long getServerTimeNs() {
        return serverTimeNs;
    }

    @Override
    public int hashCode() {
        // Folds the four Long hashes with multiplier 31 in declaration order, so instances equal
        // under equals hash equally. Overflow wraps as ordinary int arithmetic.
        return ((Long.hashCode(deviceTimeNs) * 31 + Long.hashCode(serverTimeNs)) * 31
                + Long.hashCode(serverTimeOffsetNs)) * 31 + Long.hashCode(serverTimeOffsetMs);
    }

    public final long getServerTimeOffsetMs() {
        return serverTimeOffsetMs;
    }

    public final long getServerTimeOffsetNs() {
        return serverTimeOffsetNs;
    }

    @Override
    @NotNull
    public String toString() {
        // Prints every field by name, in declaration order.
        return "TimeInfo(deviceTimeNs=" + deviceTimeNs + ", serverTimeNs=" + serverTimeNs + ", serverTimeOffsetNs="
                + serverTimeOffsetNs + ", serverTimeOffsetMs=" + serverTimeOffsetMs + ")";
    }
}
