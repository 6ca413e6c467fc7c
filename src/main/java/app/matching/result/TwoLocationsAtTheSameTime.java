package app.matching.result;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Field order matters: ids (1, 2) and (2, 1) are not equal and hash differently.
 */
public final class TwoLocationsAtTheSameTime extends OngoingRestriction {
    private final long locationId1;
    private final long locationId2;

    public TwoLocationsAtTheSameTime(long locationId1, long locationId2) {
        super(null);
        this.locationId1 = locationId1;
        this.locationId2 = locationId2;
    }

    // Each set bit of mask keeps the matching field of the source instance.
    public static TwoLocationsAtTheSameTime copy$default(TwoLocationsAtTheSameTime source, long locationId1,
            long locationId2, int mask, Object marker) {
        return source.copy((mask & 1) != 0 ? source.locationId1 : locationId1,
                (mask & 2) != 0 ? source.locationId2 : locationId2);
    }

    public final long component1() {
        return locationId1;
    }

    public final long component2() {
        return locationId2;
    }

    @NotNull
    public final TwoLocationsAtTheSameTime copy(long locationId1, long locationId2) {
        return new TwoLocationsAtTheSameTime(locationId1, locationId2);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TwoLocationsAtTheSameTime)) {
            return false;
        }
        TwoLocationsAtTheSameTime that = (TwoLocationsAtTheSameTime) other;
        // Each id must match the id in the same position, so swapped pairs differ.
        if (locationId1 != that.locationId1) {
            return false;
        }
        return locationId2 == that.locationId2;
    }

    public final long getLocationId1() {
        return locationId1;
    }

    public final long getLocationId2() {
        return locationId2;
    }

    @Override
    public int hashCode() {
        // Long.hashCode XORs the high and low 32 bits. Ids 1 and 2 give 1*31 + 2 = 33, while 2 and
        // 1 give 2*31 + 1 = 63.
        return Long.hashCode(locationId1) * 31 + Long.hashCode(locationId2);
    }

    @Override
    @NotNull
    public String toString() {
        return "TwoLocationsAtTheSameTime(locationId1=" + locationId1 + ", locationId2=" + locationId2 + ")";
    }
}
