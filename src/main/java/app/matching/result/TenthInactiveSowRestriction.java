package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class TenthInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final TenthInactiveSowRestriction INSTANCE = new TenthInactiveSowRestriction();
    private TenthInactiveSowRestriction() { super(null); }
}
