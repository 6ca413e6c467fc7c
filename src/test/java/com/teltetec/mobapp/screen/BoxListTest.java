package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.field;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.screen.sowcard.SowCardActivity;
import com.teltetec.mobapp.ui.Event;
import com.teltetec.mobapp.ui.EventType;
import com.teltetec.mobapp.ui.InputSource;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The box list opened from the main menu on the stand-in's seed farm: box A holds sows 1001,
 * 1003 and 1004, box B sow 1002, box C one gilt, box D nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxListTest {
    @Rule
    public FarmServer farm = new FarmServer();

    @Before
    public void syncedFarmWithAGiltInBoxC() {
        Screens.syncedSeedFarm();
        TelteTecApplication.getDatabase().execSQL("insert into gilt (id, animalnumber, smallnumber, sex, active, location_id)"
                + " values (301, 'G301', '301', 'female', 1, 13)");
    }

    @Test
    public void listABoxAndOpenASowsCard() {
        Activity screen = open(CfContext.BoxList);
        pick(screen, R.id.locationEditText, "A");
        ListAdapter rows = ((ListView) screen.findViewById(R.id.animalListView)).getAdapter();
        assertEquals(3, rows.getCount());
        assertNull(shadowOf(screen).getNextStartedActivity());

        rows.getView(1, null, new FrameLayout(screen)).performClick();
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(SowCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("1003", card.getStringExtra("sownumber"));
        assertEquals(CfContext.BoxList.ordinal(), card.getIntExtra(CfContext.EXTRA_KEY, -1));
        BaseActivity2 sowCard = Robolectric.buildActivity(SowCardActivity.class, card).setup().get();
        idle();
        assertEquals(103L, sowCard.selectedSow().getId());

        // An empty box says so and lists nothing.
        pick(screen, R.id.locationEditText, "D");
        assertEquals(screen.getString(R.string.location_is_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) screen.findViewById(R.id.animalListView)).getCount());
    }

    /**
     * A box with one animal opens its card at once: the gilt's card for a gilt. A scanned
     * location that is not for sows, boars or gilts is not taken.
     */
    @Test
    public void oneAnimalOpensItsCardAndOnlyBreedingBoxesAreTaken() {
        Activity screen = open(CfContext.BoxList);
        pick(screen, R.id.locationEditText, "C");
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(BreedingAnimalCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("G301", card.getStringExtra("animalnumber"));

        field(screen, R.id.locationEditText).setText("");
        field(screen, R.id.locationEditText).requestFocus();
        ((BaseActivity2) screen).postEvent(new Event(EventType.location, Location.getById(21), InputSource.QRScan));
        idle();
        assertEquals("", field(screen, R.id.locationEditText).getText().toString());
        ((BaseActivity2) screen).postEvent(new Event(EventType.location, Location.getById(12), InputSource.QRScan));
        idle();
        assertEquals(1, ((ListView) screen.findViewById(R.id.animalListView)).getCount());
    }
}
