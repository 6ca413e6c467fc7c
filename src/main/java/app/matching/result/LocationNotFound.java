package app.matching.result;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Equality and hash depend only on locationId, so two results for the same id behave as one key in
 * a map or set.
 */
public final class LocationNotFound extends InactiveSowRestriction {
    private final long locationId;

    public LocationNotFound(long locationId) {
        super(null);
        this.locationId = locationId;
    }

    // Bit 0 of mask set: keep this instance's locationId instead of the given one.
    public static LocationNotFound copy$default(LocationNotFound source, long locationId, int mask, Object marker) {
        return source.copy((mask & 1) != 0 ? source.locationId : locationId);
    }

    public final long component1() {
        return locationId;
    }

    @NotNull
    public final LocationNotFound copy(long locationId) {
        return new LocationNotFound(locationId);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LocationNotFound)) {
            return false;
        }
        LocationNotFound that = (LocationNotFound) other;
        return locationId == that.locationId;
    }

    public final long getLocationId() {
        return locationId;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the upper half into the lower half, so an id of 5 hashes to 5.
        return Long.hashCode(locationId);
    }

    @Override
    @NotNull
    public String toString() {
        return "LocationNotFound(locationId=" + locationId + ")";
    }
}
