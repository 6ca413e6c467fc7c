package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class FourthOngoingRestriction extends OngoingRestriction {
    @NotNull public static final FourthOngoingRestriction INSTANCE = new FourthOngoingRestriction();
    private FourthOngoingRestriction() { super(null); }
}
