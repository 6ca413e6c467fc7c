package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.click;
import static com.teltetec.mobapp.screen.Screens.count;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.settle;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import com.teltetec.mobapp.MenuActivity;
import android.widget.TextView;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.StartTest;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.model.CfContext;
import app.issue.event.Issue;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The farm's news and issues on the stand-in's seed farm, Anna Jansen logged in. */
@RunWith(RobolectricTestRunner.class)
public class NewsIssueTest {
    @Rule
    public FarmServer farm = new FarmServer();
    /** The seed farm's news item and the issue that Piet reported for Anna. */
    private static final String SEED_NEWS = "Boar delivery\nTwo boars arrive on Friday", SEED_ISSUE = "Feeder blocked in box A";

    @Before
    public void syncedFarm() {
        Screens.registeredOnSeedFarm();
    }

    @Test
    public void writeAndReadNews() {
        Activity news = open(CfContext.News);
        // Quotes and a line break in the text are kept.
        String[][] items = {{"Feed delivery", "Tuesday 8:00, silo 2"}, {"Vet visit", "Thursday, \"barn A\"\nboots on"}};
        for (String[] item : items) {
            click(news, R.id.addAnimalButton);
            Activity create = Robolectric.buildActivity(CreateNewsActivity.class,
                    shadowOf(news).getNextStartedActivity()).setup().get();
            type(create, R.id.titleEditText, item[0]);
            type(create, R.id.contentEditText, item[1]);
            click(create, R.id.registerButton);
            assertTrue(create.isFinishing());
        }
        assertEquals(2, count("eventlog where data like 'news:%'"));
        assertEquals("Vet visit\nThursday, \"barn A\"\nboots on|Feed delivery\nTuesday 8:00, silo 2|" + SEED_NEWS, readNews(news));

        // The sync brings the stand-in's copies under its ids in place of the ones written here.
        SyncRunner.runMainSync();
        assertEquals(3, farm.server.rows("news").size());
        assertEquals(3, count("news where id > 0"));
        assertEquals("Vet visit\nThursday, \"barn A\"\nboots on|Feed delivery\nTuesday 8:00, silo 2|" + SEED_NEWS, readNews(news));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = StartTest.ShotCamera.class)
    public void createIssuesAndFindThemInTheList() {
        Activity list = open(CfContext.IssueManagement);
        String[][] issues = {{"Silo 2 empty", "Feeding"}, {"Drinker leaks in A", "Water"}};
        for (String[] item : issues) {
            click(list, R.id.issueButton);
            Intent request = shadowOf(list).getNextStartedActivity();
            Activity issue = Robolectric.buildActivity(IssueActivity.class, request).setup().get();
            type(issue, R.id.issueTypeEditText, item[1]);
            // No issue without a subject.
            assertTrue(!issue.findViewById(R.id.registerButton).isEnabled());
            type(issue, R.id.subjectEditText, item[0]);
            if (item == issues[1])
                click(issue, R.id.severityButton); // medium to high
            else
                takePhoto(issue);
            click(issue, R.id.registerButton);
            assertTrue(issue.isFinishing());
            shadowOf(list).receiveResult(request, shadowOf(issue).getResultCode(), shadowOf(issue).getResultIntent());
            settle();
        }
        assertEquals(2, count("issue where id < 0 and status = 0 and reporter_id = 1"));
        assertEquals(2, count("eventlog where data like 'issue:%'"));
        assertEquals(1, count("issueevent where picture_id is not null"));
        assertEquals("Drinker leaks in A|Silo 2 empty|" + SEED_ISSUE, listedIssues(list));

        // The search for high severity finds the second one (the severity button: low, medium-high, high).
        click(list, R.id.buttonSearch);
        click(list, R.id.imgButtonSeverity);
        click(list, R.id.imgButtonSeverity);
        settle();
        assertEquals("Drinker leaks in A", listedIssues(list));

        // The stand-in keeps both issues and their events; the list shows them under its ids.
        SyncRunner.runMainSync();
        settle();
        // beside the seed's issues 9 and 10
        assertEquals(4, farm.server.rows("issue").size());
        assertEquals(2, count("issue where id > 0 and reporter_id = 1"));
        assertEquals(2, count("issueevent where id > 0"));
        assertEquals(1, count("issueevent where id > 0 and picture_id is not null"));
        click(list, R.id.imgButtonSeverity);
        settle();
        assertEquals("Drinker leaks in A|Silo 2 empty|" + SEED_ISSUE, listedIssues(list));
    }

    /**
     * The menu offers issues only with the grant, the types and the right, and news writing only
     * with the news right: Piet has neither right, Anna both. Closing her issue from the list is an
     * event that the stand-in keeps.
     */
    @Test
    public void issueAndNewsRules() {
        TelteTecApplication app = TelteTecApplication.getInstance();
        int issues = new ArrayList<>(MenuActivity.Companion.getSCREENS().keySet()).indexOf(CfContext.IssueManagement);
        app.login(Account.findById(app, 2L));
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertTrue(!Screens.tile(menu, issues).isEnabled());
        assertEquals(View.GONE, open(CfContext.News).findViewById(R.id.addAnimalButton).getVisibility());

        app.login(Account.findById(app, 1L));
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertTrue(Screens.tile(menu, issues).isEnabled());
        Activity list = open(CfContext.IssueManagement);
        settle();
        // issue 9 is private to Piet and Support
        assertEquals(SEED_ISSUE, listedIssues(list));
        ListView view = list.findViewById(R.id.listView);
        view.performItemClick(null, view.getHeaderViewsCount(), 0);
        Activity issue = Robolectric.buildActivity(IssueActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(issue.getString(R.string.button_issue_close), ((TextView) issue.findViewById(R.id.buttonChangeStatus)).getText());
        click(issue, R.id.buttonChangeStatus);
        assertTrue(issue.isFinishing());
        assertEquals(1, count("issue where id = 10 and status = 1"));
        assertEquals(1, count("issueevent where issue_id = 10 and status = 1"));

        SyncRunner.runMainSync();
        assertEquals(1, count("issue where id = 10 and status = 1 and subject = '" + SEED_ISSUE + "'"));
        assertEquals(1, count("issueevent where id > 0 and issue_id = 10 and status = 1"));
    }

    /** The picture of the issue, from the camera that starts by itself on the photo screen. */
    private static void takePhoto(Activity issue) {
        click(issue, R.id.issuePictureImageView);
        Intent request = shadowOf(issue).getNextStartedActivity();
        Activity camera = Robolectric.buildActivity(IssuePhotoActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(camera, R.id.takePhotoButton);
        click(camera, R.id.usePhotoButton);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(issue).receiveResult(request, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    }

    private static String listedIssues(Activity list) {
        ListView view = list.findViewById(R.id.listView);
        StringBuilder subjects = new StringBuilder();
        for (int i = view.getHeaderViewsCount(); i < view.getAdapter().getCount(); i++)
            subjects.append(subjects.length() == 0 ? "" : "|").append(((Issue) view.getAdapter().getItem(i)).getSubject());
        return subjects.toString();
    }

    /** The texts of the news list, newest first, after a tap on the caption reloads it. */
    private static String readNews(Activity news) {
        click(news, R.id.captionTextView);
        ListView list = news.findViewById(R.id.newsList);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View line = list.getAdapter().getView(i, null, list);
            texts.append(i == 0 ? "" : "|").append(((TextView) line.findViewById(R.id.newsContent)).getText());
        }
        return texts.toString();
    }
}
