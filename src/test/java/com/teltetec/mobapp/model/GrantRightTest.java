package com.teltetec.mobapp.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.db.ChangeOperation;
import com.teltetec.mobapp.model.Grant.GrantModule;
import com.teltetec.pigs.sync.CsvUtils;
import com.teltetec.pigs.sync.entities.Module;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Grants (licensed modules of the farm) and rights (modules an account may use), fed in as sync rows. */
@RunWith(RobolectricTestRunner.class)
public class GrantRightTest {
    private TelteTecApplication app;

    @Before
    public void farmWithTwoAccounts() {
        app = TelteTecApplication.getInstance();
        app.setCurrentFarm(1L, "Demo farm");
        Account.applySync(app, ChangeOperation.UPSERT, "1,Anna Jansen,AJ,,,,,1");
        Account.applySync(app, ChangeOperation.UPSERT, "2,Piet de Vries,PV,,,,,1");
    }

    /** A "grant" row: moduleid (the GrantModule ordinal), expiry day (empty: never), level, type. */
    private static void grant(GrantModule module, Date expires) {
        Grant.Companion.applyMutation(ChangeOperation.UPSERT,
                module.ordinal() + "," + CsvUtils.formatDayStamp(expires) + ",1,farm");
    }

    /** A "right" row: account id, role (the Module ordinal), power user flag. */
    private static void right(long accountId, Module module) {
        Right.applySyncUpdate(ChangeOperation.UPSERT, accountId + "," + module.ordinal() + ",0");
    }

    private void login(long accountId) {
        app.login(Account.findById(app, accountId));
    }

    @Test
    public void unexpiredGrantsAndThePackagesTheyBelongToAreGranted() {
        Date now = new Date();
        grant(GrantModule.issueManagement, DateUtils.plusDays(now, 1));
        grant(GrantModule.breeding, DateUtils.minusDays(now, 1));
        grant(GrantModule.enterprisePackage, DateUtils.plusDays(now, 30));
        grant(GrantModule.workLists, null);
        Grant.Companion.applyMutation(ChangeOperation.UPSERT, "999,,1,farm"); // a module this app doesn't know

        assertTrue(Grant.Companion.isGranted(GrantModule.issueManagement));
        assertFalse("expired yesterday", Grant.Companion.isGranted(GrantModule.breeding));
        assertTrue("in the enterprise package", Grant.Companion.isGranted(GrantModule.sowAnalysis));
        assertFalse("not in the enterprise package", Grant.Companion.isGranted(GrantModule.batches));
        assertTrue("never expires", Grant.Companion.isGranted(GrantModule.workLists));
    }

    @Test
    public void grantMutationsAndFarmSwitchesReplaceCachedAnswers() {
        assertFalse(Grant.Companion.isGranted(GrantModule.breeding));
        grant(GrantModule.breeding, DateUtils.plusDays(new Date(), 1));
        assertTrue(Grant.Companion.isGranted(GrantModule.breeding));
        Grant.Companion.applyMutation(ChangeOperation.DELETE, GrantModule.breeding.ordinal() + ",farm");
        assertFalse(Grant.Companion.isGranted(GrantModule.breeding));

        grant(GrantModule.breeding, DateUtils.plusDays(new Date(), 1));
        assertTrue(Grant.Companion.isGranted(GrantModule.breeding));
        app.setCurrentFarm(2L, "Second farm");
        assertFalse("farm 2 has no grants", Grant.Companion.isGranted(GrantModule.breeding));
    }

    @Test
    public void rightsBelongToTheLoggedInAccountAndFollowSyncedRows() {
        right(1, Module.issue);
        right(2, Module.newsFeed);
        assertFalse("nobody logged in", Right.hasRight(Module.issue));

        login(1);
        assertTrue(Right.hasRight(Module.issue));
        assertFalse("account 2's right", Right.hasRight(Module.newsFeed));
        Right.applySyncUpdate(ChangeOperation.DELETE, "1," + Module.issue.ordinal());
        assertFalse(Right.hasRight(Module.issue));

        login(2);
        assertTrue(Right.hasRight(Module.newsFeed));
        app.logout();
        assertFalse(Right.hasRight(Module.newsFeed));
    }
}
