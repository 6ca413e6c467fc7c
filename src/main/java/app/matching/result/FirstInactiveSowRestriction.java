package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class FirstInactiveSowRestriction extends InactiveSowRestriction {
    @NotNull public static final FirstInactiveSowRestriction INSTANCE = new FirstInactiveSowRestriction();
    private FirstInactiveSowRestriction() { super(null); }
}
