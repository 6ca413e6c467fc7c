package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.ChangeOperation;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.pigs.sync.entities.Module;
import com.teltetec.mobapp.model.Right;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Group buying from the main menu on the seed farm: weaners, fatteners and gilts bought into the
 * locations of their type, each under a transfer, all standing under the server's ids after the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyingTest {
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Test
    public void twoGroupsAreBoughtIntoLocationsOfTheirTypeAndSync() {
        Screens.registeredOnSeedFarm();
        db = TelteTecApplication.getDatabase();
        // Anna works with weaners, fatteners and gilts: location searches offer their locations
        for (Module module : new Module[] {Module.weaners, Module.fatteners, Module.gilts})
            Right.applySyncUpdate(ChangeOperation.UPSERT, "1," + module.ordinal() + ",0");

        Activity screen = open(CfContext.GroupBuying);
        EditText location = screen.findViewById(R.id.buyingLocation);
        assertFalse(location.isEnabled());
        selectType(screen, 1); // weaners
        assertTrue(location.isEnabled());
        // a fatteners' pen is no place for weaners: not found, and nothing can be registered
        type(screen, R.id.buyingLocation, "F1");
        screen.findViewById(R.id.buyingAmount).findViewById(R.id.formEditText).requestFocus();
        idle();
        assertEquals(screen.getString(R.string.location_was_not_found), String.valueOf(location.getError()));
        fill(screen, "F1", "20", "500", "40");
        assertFalse(screen.findViewById(R.id.registerButton).isEnabled());

        type(screen, R.id.buyingLocation, "N1");
        type(screen, R.id.buyingTransferName, "Truck 7");
        assertTrue(screen.findViewById(R.id.registerButton).isEnabled());
        screen.findViewById(R.id.registerButton).performClick();
        idle();
        assertFalse(screen.findViewById(R.id.registerButton).isEnabled());

        selectType(screen, 2); // fatteners
        fill(screen, "F1", "12", "960", "");
        screen.findViewById(R.id.registerButton).performClick();
        idle();

        selectType(screen, 4); // gilts
        fill(screen, "E", "6", "540", "");
        screen.findViewById(R.id.registerButton).performClick();
        idle();

        assertEquals(1, count("pigqualityin q join transferin t on t.id = q.transferin_id where q.id < 0 and t.id < 0"
                + " and q.location_id = 21 and q.pigqualitytype_code = 'WEAN' and q.pigamount = 20"
                + " and q.pigliveweight = 500 and q.price = 40 and t.transfername = 'Truck 7'"));
        assertEquals(1, count("pigqualityin where location_id = 22 and pigqualitytype_code = 'FATT' and pigamount = 12"
                + " and pigliveweight = 960 and price is null"));
        assertEquals(1, count("pigqualityin where location_id = 15 and pigqualitytype_code = 'GILT' and pigamount = 6"));
        assertEquals(3, count("eventlog where data like 'groupbuy:%'"));
        assertEquals(3, count("eventlog where data like 'transfer_in:%'"));

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog"));
        assertEquals(3, count("pigqualityin q join transferin t on t.id = q.transferin_id where q.id > 0 and t.id > 0"));
        assertEquals(1, count("pigqualityin q join transferin t on t.id = q.transferin_id where q.location_id = 21"
                + " and q.pigamount = 20 and q.pigliveweight = 500 and q.price = 40 and t.transfername = 'Truck 7'"));
        assertEquals(1, count("pigqualityin where location_id = 22 and pigqualitytype_code = 'FATT' and pigamount = 12"));
        assertEquals(1, count("pigqualityin where location_id = 15 and pigqualitytype_code = 'GILT' and pigamount = 6"));
    }

    private static void selectType(Activity screen, int position) {
        ((Spinner) screen.findViewById(R.id.spinnerBuyingType).findViewById(R.id.formSpinner)).setSelection(position);
        idle();
    }

    private static void fill(Activity screen, String location, String amount, String weight, String price) {
        type(screen, R.id.buyingLocation, location);
        type(screen, R.id.buyingAmount, amount);
        type(screen, R.id.buyingWeight, weight);
        type(screen, R.id.buyingPrice, price);
    }

    private long count(String tableAndWhere) {
        return DatabaseUtils.longForQuery(db, "select count(*) from " + tableAndWhere, null);
    }
}
