package com.teltetec.mobapp.ui.alerts;

import com.teltetec.mobapp.model.Settings2;

import kotlin.NoWhenBranchMatchedException;

/**
 * Time period categories used for grouping confinement alerts.
 */
public enum ConfinementAlertPeriod {

    /** From 6 to 24 hours. */
    LAST_24_HOURS(6, 24),
    /** From 24 hours to 30 days. */
    LAST_30_DAYS(24, 30);

    // Lower bound in hours; upper bound in hours (LAST_24_HOURS) or days (LAST_30_DAYS).
    private final int minHours;
    /**
     * The unit depends on the constant: hours for LAST_24_HOURS, days for LAST_30_DAYS. Read
     * minutes through getWindowMinutes instead of scaling this value directly.
     */
    private final int maxHours;

    ConfinementAlertPeriod(int minHours, int maxHours) {
        this.minHours = minHours;
        this.maxHours = maxHours;
    }

    /**
     * Returns the upper bound of the period in minutes.
     * For {@link #LAST_24_HOURS} this is 1440 (24 h × 60 min);
     * for {@link #LAST_30_DAYS} it is 43200 (30 days × 24 h × 60 min).
     */
    public final int getWindowMinutes() {
        switch (this) {
            case LAST_24_HOURS: return maxHours * 60;
            case LAST_30_DAYS:  return maxHours * 60 * 24;
            // Unreachable while only two constants exist. A constant added without a case here
            // throws at runtime.
            default: throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Returns the alert limit configured for this period in the settings, 30 by default.
     */
    public final int getAlertLimit() {
        switch (this) {
            case LAST_24_HOURS:
                // Each period reads its own settings key, and both fall back to 30 when the key is
                // unset.
                return Settings2.getCachedInt("confinement_alert_limit_6_24", 30);
            case LAST_30_DAYS:
                return Settings2.getCachedInt("confinement_alert_limit_24_30", 30);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /** Lower bound of the period in hours. */
    public final int getMinHours()   { return minHours; }

    /** Lower bound of the period in minutes. */
    public final int getMinMinutes() { return minHours * 60; }

    /** Upper bound of the period, in hours or days depending on the period. */
    public final int getMaxHours()   { return maxHours; }
}
