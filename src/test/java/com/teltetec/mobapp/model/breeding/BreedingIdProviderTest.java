package com.teltetec.mobapp.model.breeding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import com.teltetec.mobapp.PrefsHelper;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.ResourceIds.StringIds;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.mobapp.ui.Warnings;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Id rules of the breeding id providers: number layouts, next small numbers and generated litters. */
@RunWith(RobolectricTestRunner.class)
public class BreedingIdProviderTest {
    private SQLiteDatabase db;

    @Before
    public void openFarm() {
        TelteTecApplication.getInstance().setCurrentFarm(1L, "Demo farm");
        db = TelteTecApplication.getDatabase();
        Settings2.INSTANCE.clearCache();
    }

    @Test
    public void danavlLayoutsPadFarmAndSmallNumberAroundTheCounter() {
        DanavlIdProvider p = new DanavlIdProvider();
        p.setSowNumber("15");
        p.setLastMaleId("16");
        Animal a = animal(true, "12", "42", "LL", true);
        a.oldDanavlIdformat = true;
        assertEquals("00120004215", p.buildAnimalNumber(a));
        a.breeding = false;
        assertEquals("00120004216", p.buildAnimalNumber(a));
        a.oldDanavlIdformat = false;
        assertEquals("00121600042", p.buildAnimalNumber(a));

        a.breeding = true;
        a.oldDanavlIdformat = true;
        DefaultBreedingCount six = new DefaultBreedingCount();
        six.setSowNumber("15");
        assertEquals("001200004215", six.buildAnimalNumber(a));
        FixedWidthGroupProvider fixed = new FixedWidthGroupProvider();
        fixed.setSowNumber("15");
        assertEquals("0120004215", fixed.buildAnimalNumber(a));

        assertEquals("42", p.incrementSmallNumber("41"));
        assertEquals(-1, p.compareSmallNumbers("9", "10"));
        assertEquals("MOBILE_LAST_ENTERED_SMALLNUMBER_12_X", p.buildPreferenceKey("12", "LY", true));
        assertEquals("MOBILE_LAST_ENTERED_SMALLNUMBER_12_D", p.buildPreferenceKey("12", "DD", true));
    }

    @Test
    public void danavlLitterNumbersFemalesFirstFromBothBaseNumbers() {
        DanavlIdProvider p = danavl("15");
        List<Animal> litter = animals(p.generateAnimals("100", "12", "500", "34", new int[] {1, 2}, rule("100", "200", false), false));
        assertEquals(3, litter.size());
        assertEquals("00120010015", litter.get(0).animalId);
        assertEquals("00120010115", litter.get(1).animalId);
        assertTrue(litter.get(1).female && litter.get(1).breeding);
        assertEquals("00340050016", litter.get(2).animalId);
        assertFalse(litter.get(2).female || litter.get(2).breeding);

        // year codes 10..12 put the counter before the small number
        assertEquals("00121100100", animals(danavl("11").generateAnimals("100", "12", "500", "34", new int[] {0, 1}, rule("100", "200", false), false)).get(0).animalId);
        assertEquals(2, animals(p.generateAnimals("100", "12", "500", "34", new int[] {1, 2}, rule("100", "200", true), false)).size());

        Warnings beyondRange = p.generateAnimals("200", "12", "", "34", new int[] {0, 2}, rule("100", "200", false), false);
        assertTrue(beyondRange.hasMessageCode(R.string.warning_number_range_exceeded));
    }

    @Test
    public void danavlLitterLeavingItsTagPoolTakesTheNextPoolsCounter() {
        db.execSQL("insert into tagpool (id, herdnumber, danavltype, danavlmajorcounter, danavlstartnumber, danavlendnumber, breed)"
                + " values (1, 12, 1, 15, 100, 101, 'L'), (2, 12, 1, 17, 300, 399, 'L')");
        List<Animal> litter = animals(danavl("15").generateAnimals("100", "12", "", "34", new int[] {0, 3}, rule("100", "400", false), false));
        assertEquals(List.of("00120010015", "00120010115", "00120030017"), ids(litter));
    }

    @Test
    public void danavlNextSmallNumberFollowsTheHighestGiltOfTheFarmInTheRange() {
        DanavlIdProvider p = danavl("15");
        BreedingRuleState state = new BreedingRuleState(false, null, rule("100", "200", false));
        assertEquals("100", p.computeNextSmallNumber(state));
        gilt(1, "00121500150", "150", true);
        gilt(2, "00121500250", "250", true);
        gilt(3, "00341500180", "180", true);
        assertEquals("151", p.computeNextSmallNumber(state));
        gilt(4, "00121500200", "200", true);
        assertEquals("200", p.computeNextSmallNumber(state));

        PrefsHelper.setStringPref(p.buildPreferenceKey("12", "LL", true), "160");
        assertEquals("161", p.computeNextSmallNumber(new BreedingRuleState(false, null, null)));
    }

    @Test
    public void danavlCrossbreedFindsThePoolOfAZBreed() {
        db.execSQL("insert into tagpool (id, pooltype, herdnumber, danavltype, danavlmajorcounter, danavlstartnumber,"
                + " danavlendnumber, breed) values (1, 1, 12, 2, 15, 100, 200, 'ZD')");
        assertEquals(1L, new DanavlIdProvider().findSequence("DL", "12", "15", true).getId());
    }

    @Test
    public void danishGeneticsPutsTheBreedLetterBeforeTheFarm() {
        DanishGeneticsIdProvider p = new DanishGeneticsIdProvider();
        p.setSowNumber("24");
        p.setLastMaleId("25");
        assertEquals("L0072400042", p.buildAnimalNumber(animal(true, "7", "42", "LL", true)));
        assertEquals("S0072400042", p.buildAnimalNumber(animal(true, "7", "42", "DL", true)));
        assertEquals("G0072500042", p.buildAnimalNumber(animal(true, "7", "42", "LL", false)));
        assertEquals("MOBILE_LAST_ENTERED_SMALLNUMBER_7_X", p.buildPreferenceKey("7", "LY", true));
        assertEquals("MOBILE_LAST_ENTERED_SMALLNUMBER_7_G", p.buildPreferenceKey("7", "LY", false));

        p.setFarmNumber("7");
        p.setBaseNumber("LL");
        gilt(1, "L0072400150", "150", true);
        BreedingRule rule = new BreedingRule(null, "LL", "LL", "LL", "7", "100", "200", true, "24", null, false, false, "7", null);
        assertEquals("151", p.computeNextSmallNumber(new BreedingRuleState(false, null, rule)));
    }

    @Test
    public void southAfricaNumbersBreedCodeSexFarmYearAndSmallNumber() {
        Settings2.INSTANCE.saveString("besaetningsnummer", "\"DK\"");
        BreedingRules rules = new BreedingRules();
        rules.addRule(new BreedingRule(null, "LL", "LL", "LL", "45", "1", "999", true, null, null, false, false, "45", "123"));
        SouthAfricaIDProvider p = new SouthAfricaIDProvider(context(new Date(), rules));
        String yy = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2);
        assertEquals("1231" + "45" + yy + "0007", p.buildAnimalNumber(animal(true, "45", "7", "LL", true)));
        assertEquals("1232" + "DK" + yy + "0007", p.buildAnimalNumber(animal(false, "45", "7", "LL", false)));
        assertEquals("0001" + "DK" + yy + "0007", p.buildAnimalNumber(animal(true, "45", "7", "YY", true)));
    }

    @Test
    public void topigsLetteredNumbersCountUpAndRollTheLetter() {
        TopigsIdProvider p = new TopigsIdProvider();
        assertEquals("AB124", p.incrementSmallNumber("AB123"));
        assertEquals("AC000", p.incrementSmallNumber("AB999"));
        assertEquals("AZ000", p.incrementSmallNumber("AZ999"));
        assertEquals("0043", p.incrementSmallNumber("0042"));
        assertEquals("01", p.incrementSmallNumber("99"));

        // without a male range the males continue the shared sequence, skipping numbers in use
        BreedingRule rule = rule("AB000", "AB999", false);
        Warnings shared = p.generateAnimals("AB998", "", "AB999", "", new int[] {2, 2}, rule, false);
        assertEquals(List.of("AB998", "AB999", "AC000", "AC001"), ids(animals(shared)));
        assertEquals("AC", animals(shared).get(2).farmForId);
        assertTrue(shared.hasMessageCode(StringIds.warning_animalid_doesnt_match_rule));

        Settings2.INSTANCE.saveString("topigs_males_to", "\"CD999\"");
        Settings2.INSTANCE.clearCache();
        Warnings separate = new TopigsIdProvider().generateAnimals("AB998", "", "CD010", "", new int[] {2, 2}, rule, false);
        assertEquals(List.of("AB998", "AB999", "CD010", "CD011"), ids(animals(separate)));
        assertFalse(animals(separate).get(3).breeding);
        assertFalse(separate.hasMessageCode(StringIds.warning_animalid_doesnt_match_rule));
    }

    @Test
    public void genesusNumbersEndInTheYearLetter() {
        // U in 2008, then one letter a year through ABCDEFGHJKLMNPRSTUWXYZ
        String alphabet = "ABCDEFGHJKLMNPRSTUWXYZ";
        char letter = alphabet.charAt((17 + Calendar.getInstance().get(Calendar.YEAR) - 2008) % 22);
        GenesusIdProvider p = new GenesusIdProvider();
        assertEquals("AB0124" + letter, p.incrementSmallNumber("AB0123U"));
        assertEquals("AC0000" + letter, p.incrementSmallNumber("AB9999U"));
        assertEquals("0100", p.incrementSmallNumber("0099"));
        List<Animal> litter = animals(p.generateAnimals("AB0001", "", "", "", new int[] {0, 2}, rule("AB0000", "AB9999", false), false));
        assertEquals(List.of("AB0001" + letter, "AB0002" + letter), ids(litter));
    }

    @Test
    public void hexaSmallNumbersAreHexadecimal() {
        HexaIdProvider p = new HexaIdProvider();
        assertEquals("10", p.incrementSmallNumber("0f"));
        assertEquals("100", p.incrementSmallNumber("FF"));
        assertEquals("", p.incrementSmallNumber("xyz"));
        BreedingRule rule = rule("1", "99", false);
        assertEquals(List.of("1F", "20", "A0"), ids(animals(p.generateAnimals("1F", "", "A0", "", new int[] {1, 2}, rule, false))));
        assertEquals(List.of("1F", "20", "21"), ids(animals(p.generateAnimals("1F", "", "A0", "", new int[] {1, 2}, rule, true))));
    }

    @Test
    public void cpGroupNumbersBreedSexFarrowingWeekAndSmallNumber() {
        db.execSQL("insert into serving (id, sow_id, actor_id, farrow_starttime) values (7, 1, 1, '2024-02-14 08:00:00.000')");
        CpGroupProvider p = new CpGroupProvider();
        p.setLastUpdateTime(7);
        p.setBaseNumber("LL");
        List<Animal> litter = animals(p.generateAnimals("0012", "", "", "", new int[] {1, 2}, rule("1", "9999", false), false));
        assertEquals(List.of("LL-2-2407-0013", "LL-2-2407-0014", "LL-1-2407-0015"), ids(litter));
        assertEquals("2407-0013", litter.get(0).getSowNumber());
        assertEquals(2, animals(p.generateAnimals("0012", "", "", "", new int[] {1, 2}, rule("1", "9999", true), false)).size());

        assertEquals("0001", p.incrementSmallNumber("10000"));
        BreedingRule yy = new BreedingRule(null, "YY", "YY", "YY", "1", "1", "9999", true, null, null, false, false, null, null);
        assertEquals("0001", p.computeNextSmallNumber(new BreedingRuleState(yy)));
        PrefsHelper.setStringPref("MOBILE_LAST_ENTERED_SMALLNUMBER_YY", "0041");
        assertEquals("0042", p.computeNextSmallNumber(new BreedingRuleState(yy)));
    }

    @Test
    public void prefixBirthNumbersHerdBirthDateAndSmallNumber() {
        Settings2.INSTANCE.saveString("besaetningsnummer", "\"DK\"");
        // 30 December 2024 lies in the first week of 2025
        BreedingContext ctx = context(new GregorianCalendar(2024, Calendar.DECEMBER, 30).getTime(), new BreedingRules());
        PrefixBirth2Small p = new PrefixBirth2Small(ctx);
        p.setBaseNumber("LL");
        assertEquals("DK24123000041", p.buildAnimalNumber(animal(true, "DK", "41", "LL", true)));
        assertEquals("DK2024123000041", new FullYearPrefixBirth2Small(ctx).buildAnimalNumber(animal(true, "DK", "41", "LL", true)));

        List<Animal> litter = animals(p.generateAnimals("41", "", "", "", new int[] {1, 2}, null, false));
        assertEquals(List.of("DK24123000041", "DK24123000042", "DK24123000043"), ids(litter));
        assertTrue(litter.get(1).female);
        assertFalse(litter.get(2).female);

        assertEquals("1", p.computeNextSmallNumber(new BreedingRuleState(false, null, null)));
        gilt(1, "DK24010100057", "57", false);
        assertEquals("58", p.computeNextSmallNumber(new BreedingRuleState(false, null, null)));
        PrefsHelper.setStringPref("MOBILE_LAST_ENTERED_SMALLNUMBER_DK_LL", "70");
        assertEquals("71", p.computeNextSmallNumber(new BreedingRuleState(false, null, null)));
    }

    /** Breeding farm 12, non-breeding farm 34, breed LL, breeding counter (year code) and non-breeding counter 16. */
    private static DanavlIdProvider danavl(String counter) {
        DanavlIdProvider p = new DanavlIdProvider();
        p.setFarmNumber("12");
        p.setNonBreedFarmNumber("34");
        p.setBaseNumber("LL");
        p.setSowNumber(counter);
        p.setLastMaleId("16");
        return p;
    }

    private static BreedingRule rule(String from, String to, boolean noMales) {
        return new BreedingRule(null, "LL", "LL", "LL", "12", from, to, true, null, null, noMales, false, "12", null);
    }

    private static Animal animal(boolean female, String farm, String smallNumber, String breed, boolean breeding) {
        return new Animal(female, farm, null, smallNumber, breed, "", "", null, null, breeding, null);
    }

    private void gilt(long id, String animalNumber, String smallNumber, boolean active) {
        db.execSQL("insert into gilt (id, animalnumber, smallnumber, active) values (?, ?, ?, ?)",
                new Object[] {id, animalNumber, smallNumber, active ? 1 : 0});
    }

    private static List<Animal> animals(Warnings w) {
        return ((BreedingIdProvider.AnimalListHolder) w.getExtra("AnimalList")).animals;
    }

    private static List<String> ids(List<Animal> animals) {
        List<String> result = new ArrayList<>();
        for (Animal a : animals)
            result.add(a.animalId);
        return result;
    }

    private static BreedingContext context(Date today, BreedingRules rules) {
        return new BreedingContext() {
            @Override public Date getToday() { return today; }
            @Override public BreedingRules getBreedingRules() { return rules; }
            @Override public String getString(int resId) { return null; }
            @Override public boolean hasId(String id) { return false; }
            @Override public String describeAnimal(Animal animal) { return ""; }
            @Override public String summarizeAnimal(Animal animal) { return ""; }
            @Override public boolean isEnabled() { return true; }
        };
    }
}
