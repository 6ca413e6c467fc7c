package app.matching.result;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Carries one count, and two results are equal exactly when their counts match.
 */
public final class TooManyMatings extends OngoingRestriction {
    private final int count;

    public TooManyMatings(int count) {
        super(null);
        this.count = count;
    }

    // Bit 0 of mask set: keep this instance's count instead of the given one.
    public static TooManyMatings copy$default(TooManyMatings source, int count, int mask, Object marker) {
        return source.copy((mask & 1) != 0 ? source.count : count);
    }

    public final int component1() {
        return count;
    }

    @NotNull
    public final TooManyMatings copy(int count) {
        // Always builds a new object and leaves this one unchanged.
        return new TooManyMatings(count);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TooManyMatings)) {
            return false;
        }
        TooManyMatings that = (TooManyMatings) other;
        return count == that.count;
    }

    public final int getCount() {
        return count;
    }

    @Override
    public int hashCode() {
        // The count is its own hash, so equal counts always give equal hashes.
        return count;
    }

    @Override
    @NotNull
    public String toString() {
        return "TooManyMatings(count=" + count + ")";
    }
}
