package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class ThirdOngoingRestriction extends OngoingRestriction {
    @NotNull public static final ThirdOngoingRestriction INSTANCE = new ThirdOngoingRestriction();
    private ThirdOngoingRestriction() { super(null); }
}
