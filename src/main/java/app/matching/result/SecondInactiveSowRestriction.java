package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class SecondInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final SecondInactiveSowRestriction INSTANCE = new SecondInactiveSowRestriction();
    private SecondInactiveSowRestriction() { super(null); }
}
