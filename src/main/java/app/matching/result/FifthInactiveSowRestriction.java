package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class FifthInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final FifthInactiveSowRestriction INSTANCE = new FifthInactiveSowRestriction();
    private FifthInactiveSowRestriction() { super(null); }
}
