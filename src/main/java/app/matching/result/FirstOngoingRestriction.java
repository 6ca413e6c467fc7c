package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class FirstOngoingRestriction extends OngoingRestriction {
    @NotNull public static final FirstOngoingRestriction INSTANCE = new FirstOngoingRestriction();
    private FirstOngoingRestriction() { super(null); }
}
