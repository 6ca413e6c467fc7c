package com.teltetec.mobapp.model.medicine;

import static com.teltetec.mobapp.db.DbUtils.formatSqlDateTimeMillis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.ChangeOperation;
import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.model.IllnessType;
import com.teltetec.mobapp.model.InhabitantType;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.screen.medicine.PlannedMedicineModel;
import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.events.FullEvent;
import com.teltetec.pigs.sync.entities.PigStatus2;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The medicine rules on recorded usages: the withdrawal period after a treatment, the "recently
 * treated" checks the medicine-usage and planned-medicine screens make before a new usage, the
 * repeat treatments a cure calls for, and how a planned repeat is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineRulesTest {
    private SQLiteDatabase db;
    /** Whole seconds, as the usage table keeps them. */
    private final Date now = new Date(System.currentTimeMillis() / 1000 * 1000);

    @Before
    public void openFarm() {
        TelteTecApplication.getInstance().setCurrentFarm(1L, "Demo farm");
        db = TelteTecApplication.getDatabase();
        IllnessType.Companion.clearCache();
        MedicineUsage.Companion.clearCache();
        row("illnesstype", "code", "DIA", "type", "I", "description", "Diarrhoea", "disabled", 0);
        row("illnesstype", "code", "LAM", "type", "I", "description", "Lameness", "disabled", 0);
        for (long sow = 1; sow <= 3; sow++)
            row("sow", "id", sow, "sownumber", "S" + sow, "state", PigStatus2.lactating.ordinal());
    }

    /** The illness types cached here are this farm's only. */
    @After
    public void forgetIllnessTypes() {
        IllnessType.Companion.clearCache();
    }

    @Test
    public void withdrawalLastsThePrescriptionsDaysAfterTheUsage() {
        prescription(1, 10, null);
        prescription(2, 3, null);
        prescription(3, 0, null);
        Date treated = plus(now, Calendar.DAY_OF_MONTH, -4);
        usage(1, 1, 1, "DIA", treated, null, null, null);
        usage(2, 1, 2, "DIA", plus(now, Calendar.DAY_OF_MONTH, -1), null, null, null);

        // the period ending last wins: 10 days from four days ago, not 3 from yesterday
        MedicineUsage.Companion.Info info = MedicineUsage.Companion.findWithdrawalInfo("SOW", 1L);
        Date end = plus(treated, Calendar.DAY_OF_MONTH, 10);
        assertEquals(Long.valueOf(1), info.getPrescriptionId());
        assertEquals(10, info.getWithdrawalDays());
        assertEquals(end, info.getWithdrawalEndDate());
        assertFalse(info.isWithdrawalOver(null));
        assertFalse(info.isWithdrawalOver(end));
        assertTrue(info.isWithdrawalOver(plus(end, Calendar.SECOND, 1)));

        // a period already over, and a medicine without withdrawal, leave the sow free
        usage(3, 2, 1, "DIA", plus(now, Calendar.DAY_OF_MONTH, -11), null, null, null);
        usage(4, 2, 3, "DIA", plus(now, Calendar.DAY_OF_MONTH, -1), null, null, null);
        info = MedicineUsage.Companion.findWithdrawalInfo("SOW", 2L);
        assertNull(info.getPrescriptionId());
        assertTrue(info.isWithdrawalOver(null));
    }

    @Test
    public void recentlyTreatedWithinHalfTheCureDelayOrTheGivenHours() {
        prescription(1, 0, null);
        cure(1, 1, 3, 24);
        usage(1, 1, 1, "DIA", plus(now, Calendar.HOUR_OF_DAY, -3), null, null, null);
        usage(2, 2, 1, "DIA", plus(now, Calendar.HOUR_OF_DAY, -10), 1L, null, null);
        usage(3, 3, 1, "DIA", plus(now, Calendar.HOUR_OF_DAY, -5), null, null, null);

        assertEquals(1, recentUsage(1, "DIA").getId());
        assertNull(recentUsage(1, "LAM"));
        // a cure repeated every 24 hours counts 12 hours as recent
        assertEquals(2, recentUsage(2, "DIA").getId());
        assertNull(recentUsage(3, "DIA"));
    }

    @Test
    public void treatedWithinFourDaysMeansAnotherUsageOfTheAnimalOrGroupOutsideItsSeries() {
        prescription(1, 0, null);
        cure(1, 1, 3, 24);
        usage(1, 1, 1, "DIA", plus(now, Calendar.DAY_OF_MONTH, -1), 1L, 1L, 1);
        usage(2, 1, 1, "DIA", now, 1L, 1L, 2);
        usage(3, 1, 1, "LAM", plus(now, Calendar.DAY_OF_MONTH, -5), null, null, null);
        usage(4, 2, 1, "LAM", plus(now, Calendar.DAY_OF_MONTH, -3), null, null, null);
        usage(5, 2, 1, "LAM", plus(now, Calendar.DAY_OF_MONTH, -2), null, null, null);
        row("medicineusage", "id", 6, "sow_id", 3, "prescription_id", 1, "actordate", now, "inhabitanttype_code", "PIGL");
        row("location", "id", 7, "number", "7", "fullnumber", "7");
        row("medicineusage", "id", 8, "location_id", 7, "treatmentgroup", "A", "prescription_id", 1, "actordate", now,
                "inhabitanttype_code", "WEAN");

        // sow 1: her own series does not count, nor a usage five days ago
        assertNull(recentOutsideSeries(1, 1L));
        assertEquals(2, recentOutsideSeries(1, null).getId());
        // sow 2: the latest of her other treatments, for any illness
        assertEquals(5, recentOutsideSeries(2, 1L).getId());
        // sow 3: her piglets' treatment is not hers
        assertNull(recentOutsideSeries(3, null));
        // weaners without an animal: the same pen and treatment group
        MedicineUsage group = new MedicineUsage();
        group.setLocationId(7L);
        group.setInhabitantTypeCode("WEAN");
        group.setTreatmentGroup("A");
        assertEquals(8, MedicineUsage.Companion.findRecentUsage(MedicineInfo.Companion.fromUsage(group), 4).getId());
        group.setTreatmentGroup("B");
        assertNull(MedicineUsage.Companion.findRecentUsage(MedicineInfo.Companion.fromUsage(group), 4));
    }

    @Test
    public void aPlannedRepeatIsSavedInItsSeriesAnIgnoredOneUploadsNoDoseAndAFailedOneLeavesNothing() {
        Account anna = new Account();
        anna.setId(1L);
        TelteTecApplication.getInstance().login(anna);
        prescription(1, 0, null);
        cure(1, 1, 3, 24);
        usage(1, 1, 1, "DIA", plus(now, Calendar.DAY_OF_MONTH, -1), 1L, 1L, 1);
        usage(2, 1, 1, "LAM", plus(now, Calendar.DAY_OF_MONTH, -2), null, null, null);
        PlannedMedicineModel model = new PlannedMedicineModel();
        MedicineUsage due = dueFor(1, 0).get(0);
        due.setAmountUsed(2.5);
        due.setAnimalsCount(1);

        // ignoring the repeat skips the recent-treatment warning
        assertEquals(1, model.buildRecentTreatmentWarning(due, false).getMessageCount());
        assertEquals(0, model.buildRecentTreatmentWarning(due, true).getMessageCount());
        assertTrue(model.saveUsage(due, true, Prescription.Companion.queryMap(null, null, true)));
        assertEquals(1, count("medicineusage where id < 0 and first_usage_id = 1 and cure_id = 1 and repeat_no = 2"
                + " and amountused = 2.5"));
        String data = DatabaseUtils.stringForQuery(db, "select data from eventlog where data like 'medicineusage:%'", null);
        FullEvent event = new FullEvent(new CsvUtils.CsvReader("0," + data.substring(data.indexOf(':') + 1)));
        assertEquals(0.0, event.getWeight(), 0);
        assertEquals(Long.valueOf(1), event.getFirstId());
        assertEquals(Long.valueOf(1), event.getLastId());
        assertEquals(2, event.getAge());
        assertEquals(Long.valueOf(1), event.getOwnerId2());

        // a usage the event cannot be made of: neither row nor event
        MedicineUsage third = dueFor(1, 1).get(0);
        third.setAnimalsCount(null);
        assertFalse(model.saveUsage(third, false, Prescription.Companion.queryMap(null, null, true)));
        assertEquals(1, count("medicineusage where id < 0"));
        assertEquals(1, count("eventlog"));
    }

    @Test
    public void noRepeatIsPlannedInAPenForbiddenToTheUser() {
        Account anna = new Account();
        anna.setId(1L);
        TelteTecApplication.getInstance().login(anna);
        prescription(1, 0, null);
        cure(1, 1, 3, 24);
        row("location", "id", 7, "number", "7", "fullnumber", "7");
        row("location", "id", 8, "number", "8", "fullnumber", "7/8");
        row("location", "id", 9, "number", "9", "fullnumber", "9");
        row("forbidden_location", "account_id", 1, "location_id", 7, "forbidden", 1);
        Date yesterday = plus(now, Calendar.DAY_OF_MONTH, -1);
        usage(1, 1, 1, "DIA", yesterday, 1L, 1L, 1);
        usage(2, 2, 1, "DIA", yesterday, 1L, 2L, 1);
        db.execSQL("update medicineusage set location_id = case id when 1 then 8 else 9 end");

        assertEquals(2, MedicineUsage.Companion.findDueUsagesByLocation(0, 0, false).size());
        List<MedicineUsage> due = MedicineUsage.Companion.findDueUsagesByLocation(0, 0, true);
        assertEquals(1, due.size());
        assertEquals(Long.valueOf(2), due.get(0).getSowId());
    }

    @Test
    public void repeatTreatmentIsDueEveryCureDelayUntilTheSeriesIsDone() {
        prescription(1, 0, null);
        prescription(2, 0, plus(now, Calendar.DAY_OF_MONTH, -1));
        cure(1, 1, 3, 24);
        cure(2, 2, 3, 24);
        Calendar morning = Calendar.getInstance();
        morning.setTime(now);
        morning.set(Calendar.HOUR_OF_DAY, 8);
        morning.set(Calendar.MINUTE, 0);
        morning.set(Calendar.SECOND, 0);
        Date today = morning.getTime(), yesterday = plus(today, Calendar.DAY_OF_MONTH, -1);
        usage(10, 1, 1, "DIA", yesterday, 1L, 10L, 1);

        List<MedicineUsage> due = dueFor(1, 0);
        assertEquals(1, due.size());
        assertEquals(Integer.valueOf(2), due.get(0).getRepeatNumber());
        assertEquals(today, due.get(0).getActorDate());
        assertEquals(Long.valueOf(10), due.get(0).getFirstUsageId());
        assertEquals(0, due.get(0).getId());

        // given today: the third falls due tomorrow, the last of three
        usage(11, 1, 1, "DIA", today, 1L, 10L, 2);
        assertTrue(dueFor(1, 0).isEmpty());
        due = dueFor(1, 1);
        assertEquals(Integer.valueOf(3), due.get(0).getRepeatNumber());
        assertEquals(plus(yesterday, Calendar.HOUR_OF_DAY, 48), due.get(0).getActorDate());
        usage(12, 1, 1, "DIA", plus(yesterday, Calendar.HOUR_OF_DAY, 48), 1L, 10L, 3);
        assertTrue(dueFor(1, 1).isEmpty());

        // no repeat for a sow no longer on the farm, nor on an expired prescription
        db.execSQL("update sow set state = " + PigStatus2.inactive.ordinal() + " where id = 2");
        usage(20, 2, 1, "DIA", yesterday, 1L, 20L, 1);
        assertTrue(dueFor(2, 0).isEmpty());
        usage(30, 3, 2, "DIA", yesterday, 2L, 30L, 1);
        assertTrue(dueFor(3, 0).isEmpty());
    }

    /** As the medicine-usage screen asks before saving a new usage on the sow. */
    private MedicineUsage recentUsage(long sowId, String illness) {
        MedicineUsage usage = new MedicineUsage();
        usage.setSowId(sowId);
        usage.setTaggable(Sow.findById(sowId));
        usage.setInhabitantTypeCode("SOW");
        usage.setPrescriptionId(1);
        usage.setIllnessTypeCode(illness);
        return MedicineUsage.Companion.findRecentDuplicate(MedicineInfo.Companion.fromUsage(usage), 4);
    }

    /** As the planned-medicine screen asks before giving a repeat of the series (or a usage outside any). */
    private MedicineUsage recentOutsideSeries(long sowId, Long firstUsageId) {
        MedicineUsage usage = new MedicineUsage();
        usage.setSowId(sowId);
        usage.setTaggable(Sow.findById(sowId));
        usage.setInhabitantTypeCode("SOW");
        usage.setFirstUsageId(firstUsageId);
        return MedicineUsage.Companion.findRecentUsage(MedicineInfo.Companion.fromUsage(usage), 4);
    }

    private long count(String tableAndWhere) {
        return DatabaseUtils.longForQuery(db, "select count(*) from " + tableAndWhere, null);
    }

    private List<MedicineUsage> dueFor(long sowId, int daysAhead) {
        return MedicineUsage.Companion.findDueUsages(0, daysAhead, InhabitantType.fromCode("SOW"), sowId);
    }

    /** A delete from the sync of a local prescription already gone leaves the sync going. */
    @Test
    public void aDeleteOfAGoneLocalPrescriptionIsIgnored() {
        prescription(-3, 0, null);
        Prescription.Companion.applyChange(ChangeOperation.DELETE, "-3");
        Prescription.Companion.applyChange(ChangeOperation.DELETE, "-3");
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "prescription", "id = -3"));
    }

    private void prescription(long id, int withdrawalDays, Date expires) {
        row("prescription", "id", id, "name", "P" + id, "withdrawaldays", withdrawalDays, "expirationdate", expires);
    }

    private void cure(long id, long prescriptionId, int repetition, int delayHours) {
        row("cure", "id", id, "prescription_id", prescriptionId, "illnesstype_code", "DIA", "inhabitanttype_code", "SOW",
                "repetition", repetition, "repetitiondelay", delayHours);
    }

    private void usage(long id, long sowId, long prescriptionId, String illness, Date at, Long cureId, Long firstId,
                       Integer repeatNo) {
        row("medicineusage", "id", id, "sow_id", sowId, "prescription_id", prescriptionId, "illnesstype_code", illness,
                "actordate", at, "inhabitanttype_code", "SOW", "cure_id", cureId, "first_usage_id", firstId,
                "repeat_no", repeatNo);
    }

    private static Date plus(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    private void row(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            String column = (String) columnsAndValues[i];
            if (value == null)
                values.putNull(column);
            else if (value instanceof Date)
                values.put(column, formatSqlDateTimeMillis((Date) value));
            else if (value instanceof Number)
                values.put(column, ((Number) value).longValue());
            else
                values.put(column, (String) value);
        }
        db.insertOrThrow(table, null, values);
    }
}
