package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.click;
import static com.teltetec.mobapp.screen.Screens.dialogText;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.pick;
import static com.teltetec.mobapp.screen.Screens.settle;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.IllnessType;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.medicine.MedicineUsage;
import com.teltetec.pigs.sync.entities.PigStatus2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

/**
 * The death and medicine-usage screens as opened from the main menu and filled in by hand, on
 * rows as the sync leaves them: what each registration writes and queues, and the rule that stops
 * or warns before it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeathMedicineTest {
    private SQLiteDatabase db;

    @Before
    public void loggedInFarm() {
        Screens.loggedIn(1L, "Anna Jansen");
        db = TelteTecApplication.getDatabase();
        Settings2.INSTANCE.clearCache();
        IllnessType.Companion.clearCache();
        MedicineUsage.Companion.clearCache();
        db.execSQL("insert into location (id, number, fullnumber) values (7, '7', '7')");
        db.execSQL("insert into sow (id, sownumber, state, location_id) values (1, 'S1', " + PigStatus2.empty.ordinal() + ", 7)");
        db.execSQL("insert into deathtype (code, description, disabled) values ('EUT', 'Euthanised', 0)");
        db.execSQL("insert into illnesstype (code, type, description, disabled, deadreason) values ('DIA', 'I', 'Diarrhoea', 0, 1)");
        db.execSQL("insert into farmmedicine (id, medicine_id, name) values (3, 30, 'Amoxicillin')");
        db.execSQL("insert into prescription (id, name, medicine_id, withdrawaldays) values (5, 'Amoxi 10%', 3, 7)");
    }

    @After
    public void forgetCaches() {
        IllnessType.Companion.clearCache();
    }

    @Test
    public void sowDeathNeedsADeathTypeThenMakesHerInactiveAndQueuesTheEvent() {
        Activity screen = open(CfContext.DeathAll);
        type(screen, R.id.deathAnimalNameView, "S1");

        // no death type: refused, nothing written
        screen.findViewById(R.id.registerButton).performClick();
        idle();
        assertTrue(dialogText().contains(screen.getString(R.string.label_select_death_type)));
        assertEquals(0, count("death"));
        assertFalse(Sow.findById(1L).isInactive());
        ShadowDialog.getLatestDialog().dismiss();

        type(screen, R.id.deathTypeView, "EUT");
        type(screen, R.id.deathReasonView, "DIA");
        screen.findViewById(R.id.registerButton).performClick();
        idle();
        assertEquals(1, count("death"));
        assertEquals(1, count("death where sow_id = 1 and id < 0 and amount = 1 and inhabitanttype_code = 'SOW'"
                + " and deathtype_code = 'EUT' and illnesstype_code = 'DIA' and actor_id = 1 and animalname = 'S1'"));
        assertTrue(Sow.findById(1L).isInactive());
        assertEquals(1, count("eventlog where data like 'death:%'"));
    }

    @Test
    public void medicineUsageIsSavedAndARepeatWithinHoursWarnsFirst() {
        ActivityController<? extends Activity> controller = Screens.openController(CfContext.MedicineUsage);
        Activity screen = controller.get();
        fillUsage(screen);
        screen.findViewById(R.id.registerButton).performClick();
        Screens.awaitDialogClosed();
        assertEquals(1, count("medicineusage where sow_id = 1 and id < 0 and prescription_id = 5 and illnesstype_code = 'DIA'"
                + " and amountused = 2.5 and animalscount = 1 and location_id = 7 and inhabitanttype_code = 'SOW' and actor_id = 1"));
        assertEquals(1, count("eventlog where data like 'medicineusage:%'"));

        // the same prescription for the same illness again: a warning, saved only when confirmed
        fillUsage(screen);
        screen.findViewById(R.id.registerButton).performClick();
        idle();
        assertTrue(dialogText().contains(screen.getString(R.string.warning_animal_recently_treated, "").replace("()", "").trim()));
        assertEquals(1, count("medicineusage"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.awaitDialogClosed();
        assertEquals(2, count("medicineusage"));
        assertEquals(2, count("eventlog where data like 'medicineusage:%'"));
        assertNotNull(Screens.rotate(controller).findViewById(R.id.captionTextView));
    }

    @Test
    public void aMultiPrescriptionFromTheListGivesAPenOneUsageForEachOfItsPrescriptions() {
        db.execSQL("insert into farmmedicine (id, medicine_id, name) values (4, 40, 'Metacam')");
        db.execSQL("insert into prescription (id, name, medicine_id) values (6, 'Meloxi', 4)");
        db.execSQL("insert into multiprescription (id, name, prescription1_id, prescription2_id) values (2, 'Combo', 5, 6)");
        db.execSQL("insert into location (id, number, fullnumber, inhabitanttype) values (8, '8', '8', 'SOW')");
        Screens.grantAllAnimals(1L);
        Activity screen = open(CfContext.MedicineUsage);
        type(screen, R.id.muLocationView, "8");
        type(screen, R.id.muIllnessTypeView, "DIA");
        type(screen, R.id.muAnimalsAmountView, "10");

        // the prescription label lists both prescriptions, then the multi-prescription with its parts
        screen.findViewById(R.id.muMedicineView).findViewById(R.id.formEditLabelImageView).performClick();
        idle();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter lines = list.getListView().getAdapter();
        assertEquals(3, lines.getCount());
        View combo = lines.getView(2, null, new ListView(screen));
        assertEquals("3.", ((TextView) combo.findViewById(R.id.numberText)).getText().toString());
        assertEquals("Combo", ((TextView) combo.findViewById(R.id.multiprescriptionTextView)).getText().toString());
        assertEquals(View.GONE, combo.findViewById(R.id.prescription3TextView).getVisibility());
        shadowOf(list).clickOnItem(2);
        idle();

        // a dose for each of its two prescriptions; the register button waits for both
        android.view.ViewGroup doses = screen.findViewById(R.id.multimedicineInsideLayout);
        assertEquals(2, doses.getChildCount());
        ((EditText) doses.getChildAt(0)).setText("20");
        settle();
        assertFalse(screen.findViewById(R.id.registerButton).isEnabled());
        ((EditText) doses.getChildAt(1)).setText("5");
        settle();
        click(screen, R.id.registerButton);
        settle();
        assertEquals(1, count("medicineusage where prescription_id = 5 and amountused = 20 and location_id = 8 and sow_id is null and inhabitanttype_code = 'SOW' and animalscount = 10"));
        assertEquals(1, count("medicineusage where prescription_id = 6 and amountused = 5 and location_id = 8 and animalscount = 10"));
        assertEquals(2, count("eventlog where data like 'medicineusage:%'"));
    }

    /** The sow picked from the animal list, then illness, prescription from its list, and dose. */
    private void fillUsage(Activity screen) {
        pick(screen, R.id.muAnimalNameView, "S1");
        type(screen, R.id.muIllnessTypeView, "DIA");
        pick(screen, R.id.muMedicineView, "amox");
        type(screen, R.id.muMedicineAmountView, "2,5");
    }

    private long count(String tableAndWhere) {
        return DatabaseUtils.longForQuery(db, "select count(*) from " + tableAndWhere, null);
    }
}
