package app.matching.result;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
public final class FourthFarrowingRestriction extends FarrowingRestriction {
    @NotNull public static final FourthFarrowingRestriction INSTANCE = new FourthFarrowingRestriction();
    private FourthFarrowingRestriction() { super(null); }
}
