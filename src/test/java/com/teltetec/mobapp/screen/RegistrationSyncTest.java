package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.pick;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.pigs.sync.entities.PigStatus2;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the screens register on the seed farm stands after the sync: the server keeps each uploaded
 * event in its tables and answers with it under its own id, with the sow states that follow.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationSyncTest {
    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Test
    public void servingFarrowingDeathAndMedicineSurviveTheSync() {
        Screens.registered(1L, "Anna Jansen").setInseminatorNumber(7);
        db = TelteTecApplication.getDatabase();
        SyncRunner.runMainSync();
        db.execSQL("insert into semenbatch (id, semenbatchnumber, actordate, usableuntil) values (3, 'SB77', '2000-01-01 00:00:00.000', '2100-01-01 00:00:00.000')");
        db.execSQL("insert into deathtype (code, description, disabled) values ('EUT', 'Euthanised', 0)");
        db.execSQL("insert into illnesstype (code, type, description, disabled, deadreason) values ('DIA', 'I', 'Diarrhoea', 0, 1)");
        db.execSQL("insert into farmmedicine (id, medicine_id, name) values (3, 30, 'Amoxicillin')");
        db.execSQL("insert into prescription (id, name, medicine_id, withdrawaldays) values (5, 'Amoxi 10%', 3, 7)");

        serve("1003");
        Activity farrowing = open(CfContext.Farrowing);
        pick(farrowing, R.id.farrowingAnimalNameView, "1003");
        type(farrowing, R.id.farrowingLiveBornView, "9");
        type(farrowing, R.id.farrowingWeakView, "1");
        farrowing.findViewById(R.id.registerButton).performClick();
        Activity death = open(CfContext.DeathAll);
        type(death, R.id.deathAnimalNameView, "1002");
        type(death, R.id.deathTypeView, "EUT");
        death.findViewById(R.id.registerButton).performClick();
        Activity medicine = open(CfContext.MedicineUsage);
        pick(medicine, R.id.muAnimalNameView, "1001");
        type(medicine, R.id.muIllnessTypeView, "DIA");
        pick(medicine, R.id.muMedicineView, "amox");
        type(medicine, R.id.muMedicineAmountView, "2,5");
        medicine.findViewById(R.id.registerButton).performClick();
        Screens.awaitDialogClosed();
        assertEquals(4, count("eventlog where data not like 'account.login:%'"));

        // A second round after the first sync: its serving gets a temporary id of its own.
        for (int sync = 0; sync < 3; sync++) {
            SyncRunner.runMainSync();
            if (sync == 0) {
                serve("1004");
                continue;
            }
            assertEquals(0, count("eventlog"));
            assertEquals(2, count("serving where id > 0 and sow_id in (103, 104)"));
            assertEquals(2, farm.server.rows("serving").stream().filter(r -> r.matches("\\d+,10[34],.*")).count());
            assertEquals(2, count("servingevent se join serving s on se.serving_id = s.id"
                    + " where se.id > 0 and se.semenbatch_id = 3 and se.actor_id = 1 and se.actor = '7'"));
            assertEquals(1, count("farrowevent f join serving s on f.serving_id = s.id"
                    + " where f.id > 0 and s.sow_id = 103 and f.liveborn = 9 and f.weakborn = 1 and f.actor_id = 1"));
            assertEquals(1, count("serving where sow_id = 103 and liveborn = 9 and weakborn = 1 and farrow_endtime is not null"));
            assertEquals(1, count("death where id > 0 and sow_id = 102 and deathtype_code = 'EUT' and inhabitanttype_code = 'SOW'"));
            assertEquals(1, count("medicineusage where id > 0 and sow_id = 101 and prescription_id = 5"
                    + " and illnesstype_code = 'DIA' and amountused = 2.5 and actor_id = 1"));
            assertEquals(PigStatus2.lactating, Sow.findById(103L).getStateOrDefault());
            assertEquals(PigStatus2.served, Sow.findById(104L).getStateOrDefault());
            assertEquals(PigStatus2.inactive, Sow.findById(102L).getStateOrDefault());
        }
    }

    private void serve(String sow) {
        Activity serving = open(CfContext.Serving);
        pick(serving, R.id.sowNumberView, sow);
        type(serving, R.id.semenBatchNumberView, "SB77");
        serving.findViewById(R.id.registerButton).performClick();
    }

    private long count(String tableAndWhere) {
        return DatabaseUtils.longForQuery(db, "select count(*) from " + tableAndWhere, null);
    }
}
