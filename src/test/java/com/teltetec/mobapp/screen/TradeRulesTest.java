package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.dialogText;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.model.BreedMatcher;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.TransferOut;
import com.teltetec.mobapp.screen.buying.BuyingAnimal;
import com.teltetec.mobapp.screen.buying.BuyingCheckResult;
import com.teltetec.mobapp.screen.buying.IdentifierType;
import com.teltetec.mobapp.screen.buying.IndividualBuyingModel;
import com.teltetec.mobapp.screen.selling.GiltMatchKey;
import com.teltetec.mobapp.screen.selling.SellingActivity;
import com.teltetec.pigs.sync.entities.PigStatus2;
import java.util.Arrays;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules that buying and selling rest on: how a bought series is numbered and each number
 * checked, when a gilt matches a breeding order's plan, and that an animal is on a selling once,
 * and taken off it without a trace when its sale was not sent yet.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {
    private static final long WEEK = 7 * 24 * 3_600_000L;
    private SQLiteDatabase db;

    @Before
    public void loggedInFarm() {
        Screens.loggedIn(1L, "Anna Jansen");
        db = TelteTecApplication.getDatabase();
        db.execSQL("insert into location (id, number, fullnumber, inhabitanttype) values (7, '7', '7', 'SOW')");
        db.execSQL("insert into sow (id, sownumber, state, location_id) values (1, 'S1', " + PigStatus2.empty.ordinal() + ", 7)");
        db.execSQL("insert into boar (id, boarnumber, animalnumber, state) values (4, 'B4', 'DK-0102', 0)");
    }

    @Test
    public void aSeriesCountsOnFromItsLastDigitsKeepingTheirWidth() {
        IndividualBuyingModel model = new IndividualBuyingModel();
        assertEquals(Arrays.asList("G0098", "G0099", "G0100"), model.generateSequentialNumbers("G0098", 3));
        assertEquals(Arrays.asList("DK-9x", "DK-10x"), model.generateSequentialNumbers("DK-9x", 2));
        assertTrue(model.generateSequentialNumbers("GILT", 2).isEmpty());

        // a form needs a location, a count and a number ending in digits
        model.setSowNumber("GILT");
        model.setAmount(2);
        model.setLocationId(7L);
        assertFalse(model.isFormValid());
        model.setSowNumber("G1");
        assertTrue(model.isFormValid());
        model.setAmount(0);
        assertFalse(model.isFormValid());
    }

    @Test
    public void eachBoughtNumberMustBeWellFormedUniqueInTheListAndNewToTheFarm() {
        IndividualBuyingModel model = new IndividualBuyingModel();
        model.setAnimalList(Arrays.asList(
                animal(1, "", IdentifierType.SOW_NUMBER), animal(2, "G 7", IdentifierType.SOW_NUMBER),
                animal(3, "G8", IdentifierType.SOW_NUMBER), animal(4, "G8", IdentifierType.SOW_NUMBER),
                animal(5, "S1", IdentifierType.SOW_NUMBER), animal(6, "DK-0102", IdentifierType.ANIMAL_NUMBER),
                animal(7, "DK-0103", IdentifierType.ANIMAL_NUMBER)));
        model.revalidateAnimals();
        BuyingCheckResult[] results = model.getAnimalList().stream().map(BuyingAnimal::getCheckResult).toArray(BuyingCheckResult[]::new);
        assertEquals(Arrays.asList(BuyingCheckResult.EMPTY_ID, BuyingCheckResult.WRONG_FORMAT,
                BuyingCheckResult.PRESENT_IN_LIST, BuyingCheckResult.PRESENT_IN_LIST, BuyingCheckResult.NOT_UNIQUE,
                BuyingCheckResult.NOT_UNIQUE, BuyingCheckResult.VALID), Arrays.asList(results));
        assertFalse(model.areAllAnimalsValid());
    }

    @Test
    public void aGiltMatchesAPlanOfItsSexInTheBirthWeekWithTheBreedOrItsEquivalent() {
        db.execSQL("insert into breedeq values ('LY', 'YL')");
        BreedMatcher.INSTANCE.clearCache();
        Date born = new Date();
        GiltMatchKey plan = new GiltMatchKey("female", "YL", 0, born, null, 0, "");
        assertTrue(plan.matches(gilt("female", "LY", born)));
        assertTrue(plan.matches(gilt("female", "YL", born)));
        assertFalse("other breed", plan.matches(gilt("female", "LL", born)));
        assertFalse("other sex", plan.matches(gilt("male", "YL", born)));
        assertFalse("born a week later", plan.matches(gilt("female", "YL", new Date(born.getTime() + WEEK))));
    }

    @Test
    public void anAnimalIsOnASellingOnceAndLeavesItWithoutTraceWhenItsSaleWasNotSent() {
        TransferOut selling = TransferOut.Companion.create(TelteTecApplication.getInstance(), null, "Truck 3",
                new Date(), false, null, null);
        SellingActivity.Companion.setCurrentSellingId(selling.getId());
        Activity screen = open(CfContext.SellingSow);
        for (int i = 0; i < 2; i++) {
            type(screen, R.id.animalNameView, "S1");
            screen.findViewById(R.id.enterButton).performClick();
            idle();
        }
        assertTrue(dialogText().contains(screen.getString(R.string.is_already_in_this_transfer, "Sow S1")));
        assertEquals(1, count("transferindividualout where sow_id = 1 and transferout_id = " + selling.getId()));
        ShadowDialog.getLatestDialog().dismiss();

        ListView sold = screen.findViewById(R.id.listView);
        assertEquals(1, sold.getAdapter().getCount());
        sold.getAdapter().getView(0, null, sold).findViewById(R.id.buttonDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count("transferindividualout"));
        assertEquals(0, count("eventlog where data like 'individualsell:%' or data like 'delindividualsell:%'"));
        assertEquals(0, sold.getAdapter().getCount());
    }

    private static BuyingAnimal animal(int id, String number, IdentifierType type) {
        return new BuyingAnimal(id, id, number, type, true, "LY", BuyingCheckResult.VALID);
    }

    private static Gilt gilt(String sex, String breed, Date born) {
        Gilt gilt = new Gilt();
        gilt.setSex(sex);
        gilt.setBreed(breed);
        gilt.setBirthDate(born);
        return gilt;
    }

    private long count(String tableAndWhere) {
        return DatabaseUtils.longForQuery(db, "select count(*) from " + tableAndWhere, null);
    }
}
