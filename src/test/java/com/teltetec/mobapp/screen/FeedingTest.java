package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.answer;
import static com.teltetec.mobapp.screen.Screens.click;
import static com.teltetec.mobapp.screen.Screens.count;
import static com.teltetec.mobapp.screen.Screens.dialogText;
import static com.teltetec.mobapp.screen.Screens.field;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.pick;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.EnqueuedSyncs;
import com.teltetec.mobapp.model.CfContext;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The feeding screens opened from the main menu on the stand-in's seed farm, with its feed curves
 * 1-3, the Skiold valves 12 (sows) and 20 (a group), its individual feeding system 6, and the syncs
 * they run.
 */
@RunWith(RobolectricTestRunner.class)

public class FeedingTest {
    @Rule
    public FarmServer farm = new FarmServer();

    @Before
    public void syncedFarm() throws Exception {
        TelteTecApplication app = TelteTecApplication.getInstance();
        Screens.registered(1L, "Anna Jansen");
        app.startSync(true, false);
        EnqueuedSyncs.runAll();
        Screens.grantAllAnimals(1L);
    }

    @Test
    public void feedCurvesOfTwoSowsAreUploadedToTheIntegrator() throws Exception {
        Activity screen = open(CfContext.ElectronicSowFeeding);
        pick(screen, R.id.electronicFeedingAnimal, "1001");
        type(screen, R.id.feedDeviation, "15");
        click(screen, R.id.registerButton);
        assertTrue(dialogText(), dialogText().contains("Feed curve is empty"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        chooseFeedCurve(screen, 2);
        click(screen, R.id.registerButton);
        pick(screen, R.id.electronicFeedingAnimal, "1003");
        type(screen, R.id.feedDeviation, "-10");
        chooseFeedCurve(screen, 3);
        click(screen, R.id.registerButton);
        assertEquals(2, count("hop h join backfat b on b.id = h.id where h.id < 0"));

        click(screen, R.id.uploadToIntegrator);
        EnqueuedSyncs.runAll();
        click(screen, R.id.downloadFromIntegrator);
        EnqueuedSyncs.runAll();
        assertEquals(0, count("eventlog where data like 'backfat:%'"));
        assertEquals(1, count("hop h join backfat b on b.id = h.id where h.id > 0 and h.sow_id = 101"
                + " and h.to_location_id = 11 and h.actor_id = 1 and b.feedcurve = 2 and b.feeddeviation = 15"));
        assertEquals(1, count("hop h join backfat b on b.id = h.id where h.id > 0 and h.sow_id = 103"
                + " and b.feedcurve = 3 and b.feeddeviation = -10"));
        assertEquals(0, count("hop where id < 0"));
        // the menu tile hands on the farm's individual feeding system
        assertTrue(farm.server.events().stream().anyMatch(e -> e.endsWith(" SendFullSowsData,6")));
        assertTrue(farm.server.events().stream().anyMatch(e -> e.endsWith(" ReadSkioldESF,6")));
        for (int button : new int[] {R.id.uploadToIntegrator, R.id.downloadFromIntegrator}) {
            assertTrue(((Button) screen.findViewById(button)).getText().toString().matches(". 20\\d\\d-.*"));
            assertTrue(screen.findViewById(button).isEnabled());
        }

        // The sow's last feeding comes back when she is picked again.
        pick(screen, R.id.electronicFeedingAnimal, "1001");
        assertTrue(field(screen, R.id.feedDeviation).getText().toString().startsWith("15"));
        assertEquals("2", feedCurves(screen).getSelectedItem());
    }

    @Test
    public void valveSettingsAreSavedThroughTheFeedSyncAndTheValveIsReset() throws Exception {
        Activity screen = open(CfContext.Feeding);
        type(screen, R.id.valveNumberEditText, "12");
        assertEquals("Sow valve 12", text(screen, R.id.valveSearchText));
        assertEquals("40", text(screen, R.id.numberOfSowsEditText));
        type(screen, R.id.numberOfSowsEditText, "4x");
        type(screen, R.id.sowCycleDaysEditText, "8");
        assertEquals("4x is not a number", ShadowToast.getTextOfLatestToast());
        assertEquals("40", text(screen, R.id.numberOfSowsEditText));
        type(screen, R.id.numberOfSowsEditText, "42");
        click(screen, R.id.buttonSync);
        assertEquals("40 (42)", text(screen, R.id.numberOfSowsEditText));
        EnqueuedSyncs.runAll();
        assertEquals(1, count("skiold_data where feed_station_id = 201 and datatype = 1 and sowsamount = 42"
                + " and cycledays = 8 and pigletamount = 11 and pendays = 12"));
        assertEquals(0, count("skiold_data where datatype = 3"));
        assertEquals("42", text(screen, R.id.numberOfSowsEditText));
        assertEquals("8", text(screen, R.id.sowCycleDaysEditText));

        click(screen, R.id.buttonResetValve);
        assertTrue(dialogText(), dialogText().contains("Reset the totals of valve 12?"));
        answer(DialogInterface.BUTTON_POSITIVE);
        EnqueuedSyncs.runAll();
        assertEquals(1, count("skiold_data where feed_station_id = 201 and datatype = 1 and sowsamount = 42"
                + " and pendays = 0 and feeddays = 0 and energytotal = 0 and weighttotal = 0 and resetdate > '2025-02'"));
        assertEquals("0", text(screen, R.id.penDaysEditText));

        click(screen, R.id.buttonNextValve);
        assertEquals("Group valve 20", text(screen, R.id.valveSearchText));
        assertEquals("25", text(screen, R.id.pigsAmountEditText));
    }

    @Test
    public void aValveChangeNotYetSentOutlivesARefreshOfTheValves() throws Exception {
        Activity screen = open(CfContext.Feeding);
        type(screen, R.id.valveNumberEditText, "12");
        type(screen, R.id.numberOfSowsEditText, "42");
        farm.server.failWith(503, "Farm server is being updated");
        click(screen, R.id.buttonSync);
        EnqueuedSyncs.runAll();
        farm.server.clearFailure();
        click(screen, R.id.buttonRefreshSkioldData);
        EnqueuedSyncs.runAll();
        assertEquals(1, count("skiold_data where feed_station_id = 201 and datatype = 3 and sowsamount = 42"));
    }

    private static Spinner feedCurves(Activity screen) {
        return screen.findViewById(R.id.feedCurveType).findViewById(R.id.formSpinner);
    }

    /** Picks the curve as a user does; the list starts with the empty entry. */
    private static void chooseFeedCurve(Activity screen, int curve) {
        Spinner spinner = feedCurves(screen);
        spinner.setSelection(curve);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, curve, curve);
        idle();
    }

    private static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }
}
