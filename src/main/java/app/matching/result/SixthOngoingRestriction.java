package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class SixthOngoingRestriction extends OngoingRestriction {
    @NotNull public static final SixthOngoingRestriction INSTANCE = new SixthOngoingRestriction();
    private SixthOngoingRestriction() { super(null); }
}
