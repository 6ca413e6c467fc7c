package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class FifthOngoingRestriction extends OngoingRestriction {
    @NotNull public static final FifthOngoingRestriction INSTANCE = new FifthOngoingRestriction();
    private FifthOngoingRestriction() { super(null); }
}
