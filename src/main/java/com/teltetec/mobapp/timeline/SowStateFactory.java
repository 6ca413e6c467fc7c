/*
 * Reads farm settings and builds the Environment2 used for sow state, filling absent values with 0
 * or false and converting units where the constructor needs them.
 */
package com.teltetec.mobapp.timeline;

import com.teltetec.mobapp.model.Settings2;
import com.teltetec.pigsdomain.state.Environment2;

import org.jetbrains.annotations.NotNull;

public final class SowStateFactory {
    /**
     * buildState is static, so this instance is not needed to call it.
     */
    @NotNull
    public static final SowStateFactory INSTANCE = new SowStateFactory();

    private SowStateFactory() {
    }

    @NotNull
    public static Environment2 buildState() {
        // Every value is read from the shared Settings2 object on each call; nothing is kept in
        // this factory between calls.
        Settings2 s = Settings2.INSTANCE;
        // A missing reinsemination count falls back to 0.
        Integer reinseminationCountSetting = s.getIntOrNull("reinsemination_count");
        int reinseminationCount = reinseminationCountSetting != null ? reinseminationCountSetting : 0;

        // Cached integer settings fall back to 0 when absent.
        int servingPeriod = s.getCachedInt("service_period", 0);
        int reinseminationPeriod = s.getCachedInt("reinsemination_period", 0);
        // Only this setting is read as a boolean, and it falls back to false.
        boolean servLactating = s.getBoolean("serv_lactating", false);
        int pregnancyDaysMax = s.getCachedInt("pregnancy_days_max", 0);
        // days converted to hours
        int farrowingPeriod = s.getCachedInt("farrowing_period", 0) * 24;
        int lactationDaysMin = s.getCachedInt("lactation_days_min", 0);
        int lactationDaysMax = s.getCachedInt("lactation_days_max", 0);

        // A missing scanning week count becomes 0, so the scanning argument is 0 days.
        Integer sowScanningSetting = s.getIntOrNull("sow_scanning_1w");
        int sowScanning1w = sowScanningSetting != null ? sowScanningSetting : 0;

        // weeks converted to days; mask 8192 leaves the 14th argument at its default
        return new Environment2(LocationHolderRepository.INSTANCE,
                reinseminationCount,
                servingPeriod,
                reinseminationPeriod,
                servLactating,
                80L,
                100L,
                pregnancyDaysMax,
                farrowingPeriod,
                lactationDaysMin,
                lactationDaysMax,
                50L,
                sowScanning1w * 7,
                false,
                8192,
                null
        );
    }
}
