/*
 * Device-management facade for the UHF reader. Enabling writes the uhf_enable system setting and
 * then switches reader power through UhfAdapter. Count queries and deletes go straight to
 * RfidCountStore, and MDM mode is stored as a 1/0 flag in the uhf_mdm_enable setting.
 */
package com.velderel.mdm.uhf;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.velderel.uhf.UhfAdapter;

public class UhfMdmService {

    private final Context context;

    RfidCountStore countStore;

    public UhfMdmService(Context context) {
        this.context = context;
        countStore = new RfidCountStore(context);
    }
    public void setUhfEnabled(boolean enable) {
        ContentResolver cr = context.getContentResolver();
        // Settings.System writes need the caller to hold permission to write system settings; the
        // flag is stored before power changes, and the result of putInt is not checked.
        android.provider.Settings.System.putInt(cr, "uhf_enable", enable ? 1 : 0);
        UhfAdapter.getUhfManager(context).setPower(enable);
    }

    /**
     * The six getUnsupported methods do no work and always return -1.
     */
    public int getUnsupportedA() {
        return -1;
    }

    public int getUnsupportedB() {
        return -1;
    }
    public int countRfidBetween(String startDate, String endDate) {
        return countStore.getCountBetween(startDate, endDate);
    }

    public int getUnsupportedC() {
        return -1;
    }

    public int getUnsupportedD() {
        return -1;
    }

    public int getUnsupportedE() {
        return -1;
    }

    public int getUnsupportedF() {
        return -1;
    }

    public void deleteCountsBetween(String startDate, String endDate) {
        countStore.deleteCountsBetween(startDate, endDate);
    }

    public void deleteAllCounts() {
            countStore.deleteAllCounts();
    }

    public void enableMdmMode() {
        Settings.System.putInt(context.getContentResolver(), "uhf_mdm_enable", 1);
    }

    public void disableMdmMode() {
        Settings.System.putInt(context.getContentResolver(), "uhf_mdm_enable", 0);
    }
}
