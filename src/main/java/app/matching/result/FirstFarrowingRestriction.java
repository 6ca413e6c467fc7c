package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class FirstFarrowingRestriction extends FarrowingRestriction {
    @NotNull public static final FirstFarrowingRestriction INSTANCE = new FirstFarrowingRestriction();
    private FirstFarrowingRestriction() { super(null); }
}
