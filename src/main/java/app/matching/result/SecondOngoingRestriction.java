package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class SecondOngoingRestriction extends OngoingRestriction {
    @NotNull public static final SecondOngoingRestriction INSTANCE = new SecondOngoingRestriction();
    private SecondOngoingRestriction() { super(null); }
}
