package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class FourthInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final FourthInactiveSowRestriction INSTANCE = new FourthInactiveSowRestriction();
    private FourthInactiveSowRestriction() { super(null); }
}
