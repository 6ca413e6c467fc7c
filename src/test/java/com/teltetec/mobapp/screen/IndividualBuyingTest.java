package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.ChangeOperation;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Right;
import com.teltetec.pigs.sync.entities.Module;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Individual buying from the main menu on the seed farm: a series of gilts numbered on from the
 * first sow number, one of whose numbers is taken and is changed in the list, saved under one
 * transfer and standing under the server's ids after the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class IndividualBuyingTest {
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Test
    public void aNumberedSeriesOfGiltsIsBoughtAndSyncs() {
        Screens.registeredOnSeedFarm();
        db = TelteTecApplication.getDatabase();
        Right.applySyncUpdate(ChangeOperation.UPSERT, "1," + Module.gilts.ordinal() + ",0");
        db.execSQL("insert into gilt (id, sownumber, active) values (9, 'G0099', 1)");

        Activity screen = open(CfContext.IndividualBuying);
        type(screen, R.id.buyingSowNumberView, "G0098");
        type(screen, R.id.buyingAmountView, "3");
        assertFalse(screen.findViewById(R.id.registerButton).isEnabled());
        type(screen, R.id.buyingLocationView, "C");
        type(screen, R.id.buyingBreedView, "LY");
        screen.findViewById(R.id.registerButton).performClick();
        idle();

        // the second number of the series is taken by a gilt of the farm
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // the list's differ works on a background thread
        SyncRunner.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        list.layout(0, 0, 480, 800);
        assertEquals("G0100", idField(list, 2).getText().toString());
        assertNull(idField(list, 0).getError());
        assertEquals(screen.getString(R.string.sow_already_exists, "G0099"), String.valueOf(idField(list, 1).getError()));
        assertFalse(screen.findViewById(R.id.registerButton).isEnabled());
        idField(list, 1).setText("G0200");
        // the list adapter compares the checked list on a background thread
        SyncRunner.waitUntil(() -> {
            list.layout(0, 0, 480, 800);
            return idField(list, 1).getError() == null;
        });
        assertTrue(screen.findViewById(R.id.registerButton).isEnabled());

        screen.findViewById(R.id.registerButton).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, count("gilt g join transferindividualin i on i.gilt_id = g.id join transferin t on t.id = i.transferin_id"
                + " where g.id < 0 and i.id < 0 and t.id < 0 and g.sownumber in ('G0098', 'G0200', 'G0100')"
                + " and g.location_id = 13 and i.location_id = 13 and g.breed = 'LY' and g.sex = 'female' and g.active = 1"));
        assertEquals(1, count("eventlog where data like 'transfer_in:%'"));
        assertEquals(3, count("eventlog where data like 'yba_purchased:%'"));
        assertTrue(screen.findViewById(R.id.scrollView).isShown());

        SyncRunner.runMainSync();
        assertEquals(0, count("eventlog"));
        assertEquals(0, count("gilt where id < 0"));
        assertEquals(3, count("gilt g join transferindividualin i on i.gilt_id = g.id join transferin t on t.id = i.transferin_id"
                + " where g.id > 0 and i.id > 0 and t.id > 0 and g.sownumber in ('G0098', 'G0200', 'G0100')"
                + " and g.location_id = 13 and g.breed = 'LY' and g.sex = 'female' and g.active = 1"));

        // a bought gilt is sold by its sow number
        Activity selling = open(CfContext.SellingIndividual);
        SellingTest.newSelling(selling, "Truck 3");
        SellingTest.sell(selling, "G0098");
        SyncRunner.runMainSync();
        assertEquals(1, count("transferindividualout i join gilt g on g.id = i.gilt_id where i.id > 0 and g.sownumber = 'G0098'"));
    }

    private static EditText idField(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.editTextId);
    }

    private long count(String tableAndWhere) {
        return DatabaseUtils.longForQuery(db, "select count(*) from " + tableAndWhere, null);
    }
}
