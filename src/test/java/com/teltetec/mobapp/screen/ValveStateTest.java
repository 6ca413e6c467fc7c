package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.model.CfContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The states of the valve form (SkioldValveScreen.ValveState): which fields a valve shows and
 * which it keeps read-only, by its kind, its feed curve and whether its newest data is pending.
 */
@RunWith(RobolectricTestRunner.class)
public class ValveStateTest {
    private SQLiteDatabase db;

    @Before
    public void loggedInFarmWithFourValves() {
        Screens.loggedIn(1L, "Anna Jansen");
        db = TelteTecApplication.getDatabase();
        db.execSQL("insert into feed_system (id, name, type) values (5, 'Skiold DM', 'SKIOLD_DM5020')");
        // sow valve 12 with feed curve 2; group valve 20 with feed curve 0; group valve 30 whose
        // newest data (27 pigs) is still pending; sow valve 40 that has only pending data
        valve(201, "12", 1, 1, "2025-01-01 10:00:00.000", 2, 40, null);
        valve(202, "20", 0, 1, "2025-01-01 10:00:00.000", 0, null, 25);
        valve(203, "30", 0, 1, "2025-01-01 10:00:00.000", 3, null, 25);
        valve(203, "30", 0, 0, "2025-01-02 10:00:00.000", 3, null, 27);
        valve(204, "40", 1, 0, "2025-01-02 10:00:00.000", 3, 30, null);
    }

    private void valve(long station, String name, int type, int phase, String date, int curve, Integer sows, Integer pigs) {
        db.execSQL("insert or replace into feed_station (id, feedsystem_id, name, valvetype) values (?, 5, ?, ?)",
                new Object[] {station, name, type});
        db.execSQL("insert into skiold_data (feed_station_id, createdate, datatype, feedcurve, energyperday, sowsamount, pigamount)"
                + " values (?, ?, ?, ?, 30.5, ?, ?)", new Object[] {station, date, phase, curve, sows, pigs});
    }

    @Test
    public void aValveShowsTheFieldsOfItsKindAndAZeroCurveFreesTheEnergy() {
        Activity screen = open(CfContext.Feeding);
        type(screen, R.id.valveNumberEditText, "12");
        assertShown(screen, true, R.id.numberOfSowsLayout, R.id.feedCurveLayout, R.id.buttonResetValve);
        assertShown(screen, false, R.id.pigsAmountLayout, R.id.rationPerDoseLayout);
        assertTrue(screen.findViewById(R.id.numberOfSowsEditText).isEnabled());
        assertFalse(screen.findViewById(R.id.energyPerDayEditText).isEnabled());

        // A feed curve of 0 lets the energy per day be set; any other curve locks it again.
        type(screen, R.id.feedCurveEditText, "0");
        leave(screen);
        assertTrue(screen.findViewById(R.id.energyPerDayEditText).isEnabled());
        assertFalse(screen.findViewById(R.id.feedPlanEditText).isEnabled());
        type(screen, R.id.feedCurveEditText, "1");
        leave(screen);
        assertFalse(screen.findViewById(R.id.energyPerDayEditText).isEnabled());

        type(screen, R.id.valveNumberEditText, "20");
        assertShown(screen, true, R.id.pigsAmountLayout, R.id.rationPerDoseLayout, R.id.feedCurveLayout);
        assertShown(screen, false, R.id.numberOfSowsLayout);
        assertEquals("25", text(screen, R.id.pigsAmountEditText));
        assertTrue(screen.findViewById(R.id.energyPerDayEditText).isEnabled());
    }

    @Test
    public void aPendingValveIsReadOnlyAndAnUnknownOneShowsNothing() {
        Activity screen = open(CfContext.Feeding);
        type(screen, R.id.valveNumberEditText, "30");
        assertEquals("25 (27)", text(screen, R.id.pigsAmountEditText));
        assertFalse(screen.findViewById(R.id.pigsAmountEditText).isEnabled());
        assertFalse(screen.findViewById(R.id.rationPerDoseEditText).isEnabled());
        assertShown(screen, false, R.id.buttonResetValve);
        assertShown(screen, true, R.id.buttonSync);

        // Only pending data: the pending values stand in brackets with no synced value before them.
        type(screen, R.id.valveNumberEditText, "40");
        assertEquals(" (30)", text(screen, R.id.numberOfSowsEditText));
        assertFalse(screen.findViewById(R.id.numberOfSowsEditText).isEnabled());
        assertFalse(screen.findViewById(R.id.feedCurveEditText).isEnabled());

        type(screen, R.id.valveNumberEditText, "99");
        assertEquals("Valve '99' was not found", text(screen, R.id.valveSearchText));
        assertShown(screen, false, R.id.numberOfSowsLayout, R.id.pigsAmountLayout, R.id.feedCurveLayout,
                R.id.buttonResetValve, R.id.buttonClearValveNumber);
        assertShown(screen, true, R.id.buttonSync, R.id.buttonNextValve, R.id.buttonPreviousValve);
    }

    /** A group valve with pending data keeps its feed data read-only, as a sow valve does. */
    @Test
    public void aPendingGroupValveKeepsItsFeedCurveReadOnly() {
        Activity screen = open(CfContext.Feeding);
        type(screen, R.id.valveNumberEditText, "30");
        assertFalse(screen.findViewById(R.id.feedCurveEditText).isEnabled());
    }

    /** Moves the focus to the valve search, so that the field left takes its value. */
    private static void leave(Activity screen) {
        screen.findViewById(R.id.valveNumberEditText).requestFocus();
        idle();
    }

    private static void assertShown(Activity screen, boolean shown, int... viewIds) {
        for (int id : viewIds)
            assertEquals(screen.getResources().getResourceEntryName(id), shown,
                    screen.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }
}
