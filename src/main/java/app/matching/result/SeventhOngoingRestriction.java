package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class SeventhOngoingRestriction extends OngoingRestriction {
    @NotNull public static final SeventhOngoingRestriction INSTANCE = new SeventhOngoingRestriction();
    private SeventhOngoingRestriction() { super(null); }
}
