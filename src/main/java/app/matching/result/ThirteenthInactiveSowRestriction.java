package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class ThirteenthInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final ThirteenthInactiveSowRestriction INSTANCE = new ThirteenthInactiveSowRestriction();
    private ThirteenthInactiveSowRestriction() { super(null); }
}
