package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.click;
import static com.teltetec.mobapp.screen.Screens.count;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.WorkManagementTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.model.AnimalRecord;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.WLDefinition;
import com.teltetec.mobapp.model.WorklistKt;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules under the pig screener and the task assistant: which definitions are listed, what
 * counts as done on a worklist, and when a task may be registered.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkManagementRulesTest {
    private static final long DAY = 86_400_000L;

    @Rule
    public FarmServer farm = new FarmServer();
    private SQLiteDatabase db;

    @Before
    public void syncedFarm() {
        Screens.syncedSeedFarm();
        db = TelteTecApplication.getDatabase();
    }

    /**
     * A goal event counts inside the range widened by the tolerance and only when it holds the
     * goal's data; a line decides a checked animal, but only the line of the same range.
     */
    @Test
    public void goalsCountInsideTheirWindowAndLinesForTheirRange() {
        definition(10, "Back fat", "BF", "2", null);
        WLDefinition backFat = WorklistKt.loadWLDefinitions(10).get(0);
        Date start = backFat.getCurrentWLRange().getStart();
        backFat(1, 101, new Date(start.getTime() - DAY), "layer1 = 12");
        backFat(2, 102, new Date(start.getTime() - 5 * DAY), "layer1 = 12");
        backFat(3, 103, start, "comment = 'no layers'");
        Map<Long, AnimalRecord> animals = bySow(backFat);
        assertTrue(animals.get(101L).isDone());
        assertFalse(animals.get(102L).isDone());
        assertFalse(animals.get(103L).isDone());

        definition(11, "Look at the sows", "CH", "0", null);
        WLDefinition check = WorklistKt.loadWLDefinitions(11).get(0);
        int index = check.indexOfCurrentRange();
        line(1, 101, "D", index);
        line(2, 102, "I", index);
        line(3, 103, "N", index);
        line(4, 104, "D", index - 1);
        animals = bySow(check);
        assertTrue(animals.get(101L).isDone());
        assertTrue(animals.get(102L).isIgnored());
        assertFalse(animals.get(102L).isDone());
        assertFalse(animals.get(103L).isDone());
        assertFalse(animals.get(104L).isDone());
        assertNull(animals.get(104L).getStatus());
    }

    /**
     * Only definitions active today with the columns a list needs are listed, and a list whose
     * registration screen is not in the build opens nothing.
     */
    @Test
    public void onlyActiveDefinitionsAreListedAndAScreenlessGoalOpensNothing() {
        definition(12, "Scan the sows", "PCH", "0", null);
        definition(13, "Ended list", "BF", "0", DbUtils.formatSqlDateTimeMillis(new Date(System.currentTimeMillis() - DAY)));
        definition(14, "No tolerance", "BF", null, null);
        Activity screen = open(CfContext.PigScreener);
        ListView lists = screen.findViewById(android.R.id.list);
        assertEquals(3, lists.getAdapter().getCount());
        assertEquals("Scan the sows", ((WLDefinition) lists.getAdapter().getItem(2)).getDefinitionName());

        tap(lists, 2);
        ListView animals = screen.findViewById(android.R.id.list);
        assertEquals(4, animals.getAdapter().getCount());
        tap(animals, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Register waits for a change: an empty comment equals none, a status unchecked to none is a
     * change, and a new assignee is registered with the event.
     */
    @Test
    public void aTaskIsRegisteredOnlyForWhatChanged() {
        Activity screen = open(CfContext.TaskAssistant);
        tap(screen.findViewById(android.R.id.list), 1);
        TextView comment = screen.findViewById(R.id.editTextWTComment);
        comment.setText("");
        assertFalse(screen.findViewById(R.id.registerButton).isEnabled());
        comment.setText("x");
        assertTrue(screen.findViewById(R.id.registerButton).isEnabled());
        comment.setText("");
        assertFalse(screen.findViewById(R.id.registerButton).isEnabled());
        click(screen, R.id.checkBoxWTToDo);
        assertTrue(screen.findViewById(R.id.registerButton).isEnabled());
        click(screen, R.id.checkBoxWTToDo);
        assertFalse(screen.findViewById(R.id.registerButton).isEnabled());

        click(screen, R.id.textViewWTAssignee);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Anna Jansen", dialog.getListView().getAdapter().getItem(0).toString());
        shadowOf(dialog).clickOnItem(0);
        idle();
        assertEquals("Anna Jansen", ((TextView) screen.findViewById(R.id.textViewWTAssignee)).getText().toString());
        click(screen, R.id.registerButton);
        assertEquals(1, count("worktask where id = 1 and assignee_id = 1 and status = 'N'"));
        assertEquals(1, count("eventlog where data like 'worktask:%,1,1,N,'"));
    }

    /** A planned-selling list loads; a boar's line keeps the boar it was saved for. */
    @Test
    public void aPlannedSellingListLoadsAndABoarLineKeepsItsBoar() {
        db.execSQL("insert into worklist_definition (id, definition_name, event_type, active_from, animal_type,"
                + " event_grouping_from, event_grouping_span, goal, goal_tolerance, days_between, visible_columns, settings)"
                + " values (15, 'Sell', 'PS', '2025-01-01 00:00:00.000', 'GILT', 0, 7, 'CH', 0, 0, '[]', '{}'),"
                + " (16, 'Boars', 'AIA', '2025-01-01 00:00:00.000', 'BOAR', 0, 7, 'CH', 0, 0, '[]', '{}')");
        WLDefinition selling = WorklistKt.loadWLDefinitions(15).get(0);
        assertTrue(WorklistKt.loadWorklistAnimals(selling, selling.indexOfCurrentRange(),
                selling.getCurrentWLRange().getStart(), selling.getCurrentWLRange().getEnd()).isEmpty());

        db.execSQL("insert into boar (id, boarnumber, state) values (501, 'B501', 0)");
        WLDefinition boars = WorklistKt.loadWLDefinitions(16).get(0);
        db.execSQL("insert into worklist_line (id, actor_date, actor_id, boar_id, worklist_definition_id, status, worklist_idx)"
                + " values (9, '2026-01-01 00:00:00.000', 1, 501, 16, 'D', ?)", new Object[] {boars.indexOfCurrentRange()});
        List<AnimalRecord> records = WorklistKt.loadWorklistAnimals(boars, boars.indexOfCurrentRange(),
                boars.getCurrentWLRange().getStart(), boars.getCurrentWLRange().getEnd());
        assertEquals(1, records.size());
        assertEquals(501, records.get(0).getStatus().getCount());
    }

    private void definition(long id, String name, String goal, String tolerance, String activeTo) {
        db.execSQL("insert into worklist_definition (id, definition_name, event_type, active_from, active_to, animal_type,"
                + " event_grouping_from, event_grouping_span, goal, goal_tolerance, days_between, visible_columns, settings)"
                + " values (?, ?, 'AIA', '2025-01-01 00:00:00.000', ?, 'SOW', 0, 7, ?, ?, 0, '[]', '{}')",
                new Object[] {id, name, activeTo, goal, tolerance});
    }

    private void backFat(long id, long sowId, Date date, String values) {
        db.execSQL("insert into hop (id, sow_id, to_location_id, actor_id, actordate) values (?, ?, 11, 1, ?)",
                new Object[] {id, sowId, DbUtils.formatSqlDateTimeMillis(date)});
        db.execSQL("insert into backfat (id) values (?)", new Object[] {id});
        db.execSQL("update backfat set " + values + " where id = ?", new Object[] {id});
    }

    private void line(long id, long sowId, String status, int index) {
        db.execSQL("insert into worklist_line (id, actor_date, actor_id, sow_id, worklist_definition_id, status, worklist_idx)"
                + " values (?, '2026-01-01 00:00:00.000', 1, ?, 11, ?, ?)", new Object[] {id, sowId, status, index});
    }

    private static Map<Long, AnimalRecord> bySow(WLDefinition definition) {
        List<AnimalRecord> records = WorklistKt.loadWorklistAnimals(definition, definition.indexOfCurrentRange(),
                definition.getCurrentWLRange().getStart(), definition.getCurrentWLRange().getEnd());
        Map<Long, AnimalRecord> result = new HashMap<>();
        for (AnimalRecord record : records)
            result.put(((Sow) record.getAnimal()).getId(), record);
        return result;
    }
}
