package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.Boar;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.TransferOut;
import com.teltetec.mobapp.screen.selling.SellingActivity;
import com.teltetec.pigs.sync.entities.PigStatus;
import com.teltetec.pigs.sync.entities.PigStatus2;
import java.util.Date;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Selling sows from the main menu on the seed farm: a new transfer-out, two sows onto it and one
 * refused for its medicine withdrawal; after the sync the selling and its lines stand under the
 * server's ids, the screen keeps its selling under the new id, and the sold sows are inactive.
 */
@RunWith(RobolectricTestRunner.class)
public class SellingTest {
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Test
    public void twoSowsAreSoldOntoANewTransferOutAndSync() {
        Screens.registeredOnSeedFarm();
        db = TelteTecApplication.getDatabase();
        // sow 1002 was treated yesterday with a medicine of 7 withdrawal days
        db.execSQL("insert into prescription (id, name, medicine_id, withdrawaldays) values (5, 'Amoxi 10%', 3, 7)");
        db.execSQL("insert into medicineusage (id, sow_id, inhabitanttype_code, prescription_id, actordate)"
                + " values (9, 102, 'SOW', 5, datetime('now', '-1 day'))");

        Activity screen = open(CfContext.SellingSow);
        assertFalse(screen.findViewById(R.id.enterButton).isEnabled());
        newSelling(screen, "Truck 12");

        sell(screen, "1001");
        type(screen, R.id.animalNameView, "1002");
        assertEquals(screen.getString(R.string.selling_limited_by_medicine_usage, Sow.findById(102L).getDisplayName()),
                ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.enterButton).isEnabled());
        sell(screen, "1003");

        assertEquals(2, count("transferindividualout i join transferout t on t.id = i.transferout_id where i.id < 0"
                + " and t.id < 0 and t.transfername = 'Truck 12' and i.sow_id in (101, 103)"));
        assertEquals(1, count("eventlog where data like 'createselling:%'"));
        assertEquals(2, count("eventlog where data like 'individualsell:%'"));
        assertEquals(screen.getString(R.string.selling_totals, 2, 0),
                ((TextView) screen.findViewById(R.id.textSellingInfo)).getText().toString());

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog"));
        long sellingId = DatabaseUtils.longForQuery(db, "select id from transferout where transfername = 'Truck 12'", null);
        assertTrue(sellingId > 0);
        assertEquals(Long.valueOf(sellingId), SellingActivity.Companion.getCurrentSellingId());
        assertEquals(2, count("transferindividualout where id > 0 and transferout_id = " + sellingId + " and sow_id in (101, 103)"));
        assertEquals(PigStatus2.inactive, Sow.findById(101L).getStateOrDefault());
        assertEquals(PigStatus2.inactive, Sow.findById(103L).getStateOrDefault());
        assertEquals(PigStatus2.lactating, Sow.findById(102L).getStateOrDefault());

        // the screen opened again shows its selling and the sows on it
        screen = open(CfContext.SellingSow);
        assertTrue(((TextView) screen.findViewById(R.id.sellingTextView)).getText().toString().contains("Truck 12"));
        assertEquals(2, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /**
     * A boar, made by moving him in, and a gilt of the seed farm, each sold from its menu tile:
     * after each sync both are inactive, and the boar is not offered for sale again.
     */
    @Test
    public void aSoldBoarAndGiltAreInactiveAfterTheSync() {
        Screens.syncedSeedFarm();
        db = TelteTecApplication.getDatabase();
        Activity moving = open(CfContext.RelocationBoar);
        type(moving, R.id.animalNameEditText, "B77");
        type(moving, R.id.toLocationEditText, "D");
        Screens.click(moving, R.id.moveButton);
        SyncRunner.runMainSync();
        SellingActivity.Companion.setCurrentSellingId(TransferOut.Companion.create(TelteTecApplication.getInstance(), null,
                "Truck 13", new Date(), false, null, null).getId());
        sell(open(CfContext.SellingBoar), "B77");
        sell(open(CfContext.SellingIndividual), "201");

        for (int round = 0; round < 2; round++) {
            SyncRunner.runMainSync();
            assertEquals(1, count("boar where boarnumber = 'B77' and id > 0 and state = " + PigStatus.inactive.ordinal()));
            assertEquals(1, count("gilt where id = 201 and active = 0"));
            assertEquals(2, count("transferindividualout where id > 0 and (boar_id > 0 or gilt_id = 201)"));
            Activity again = open(CfContext.SellingBoar);
            type(again, R.id.animalNameView, "B77");
            assertFalse(again.findViewById(R.id.enterButton).isEnabled());
        }
    }

    /** A box sold on a breeding order: after the check its gilts lead the list, the boar the order leaves out follows. */
    @Test
    public void theGiltsCheckedAgainstTheBreedingOrderLeadTheListOfTheBox() {
        Screens.syncedSeedFarm();
        db = TelteTecApplication.getDatabase();
        // box E holds the gilts 201 and 202; boar B4 joins them
        db.execSQL("insert into boar (id, boarnumber, location_id, state) values (4, 'B4', 15, 0)");
        db.execSQL("insert into breedingorder (id) values (8)");
        db.execSQL("insert into planline (id, breedingorder_id, breed, sex) values (1, 8, 'LY', 'female')");
        SellingActivity.Companion.setCurrentSellingId(TransferOut.Companion.create(TelteTecApplication.getInstance(), null,
                "Truck 14", new Date(), false, 8L, null).getId());
        Activity screen = open(CfContext.SellingSow);
        Spinner types = screen.findViewById(R.id.spinnerInhabitantType).findViewById(R.id.formSpinner);
        types.setSelection(types.getCount() - 1);
        idle();
        type(screen, R.id.animalNameView, "E");
        ListAdapter rows = ((ListView) screen.findViewById(R.id.animalListView)).getAdapter();
        assertEquals(3, rows.getCount());
        assertTrue(rows.getItem(2) instanceof Boar);
    }

    /** A new selling of that name, made through the new transfer-out screen, is the screen's selling. */
    static void newSelling(Activity screen, String name) {
        screen.findViewById(R.id.newTransferTextView).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        Activity newTransfer = Robolectric.buildActivity(NewTransferOutActivity.class, started).setup().get();
        assertFalse(newTransfer.findViewById(R.id.registerButton).isEnabled());
        newTransfer.findViewById(R.id.shippingDateView).findViewById(R.id.formEditText).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        type(newTransfer, R.id.transferNameView, name);
        newTransfer.findViewById(R.id.registerButton).performClick();
        shadowOf(screen).receiveResult(started, shadowOf(newTransfer).getResultCode(), shadowOf(newTransfer).getResultIntent());
        idle();
        assertTrue(((TextView) screen.findViewById(R.id.sellingTextView)).getText().toString().contains(name));
    }

    /** The animal typed, found, and added with the enter button. */
    static void sell(Activity screen, String number) {
        type(screen, R.id.animalNameView, number);
        assertTrue(number, screen.findViewById(R.id.enterButton).isEnabled());
        screen.findViewById(R.id.enterButton).performClick();
        idle();
        assertEquals(screen.getString(R.string.animals_added_to_selling), ShadowToast.getTextOfLatestToast());
    }

    private long count(String tableAndWhere) {
        return DatabaseUtils.longForQuery(db, "select count(*) from " + tableAndWhere, null);
    }
}
