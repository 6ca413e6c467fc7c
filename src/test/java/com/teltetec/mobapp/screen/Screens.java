package com.teltetec.mobapp.screen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.teltetec.mobapp.MenuActivity;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.SyncConfig;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.admin.AdminActivity;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Inhabitant;
import com.teltetec.mobapp.model.Right;
import java.util.ArrayList;
import java.util.Collections;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives screens as a user does: the menu tile, typing, the drop-down lists and the dialogs. */
public final class Screens {
    private Screens() {}

    /** The i-th tile of the main menu, two to a row. */
    public static View tile(Activity menu, int i) {
        ViewGroup rows = menu.findViewById(R.id.layoutMenuRows);
        return ((ViewGroup) rows.getChildAt(i / 2)).getChildAt(i % 2);
    }

    /** Clicks the context's tile in the main menu and starts the screen it opens. */
    static Activity open(CfContext context) {
        return openController(context).get();
    }

    /** As open, with the controller that takes the screen through its life cycle. */
    static ActivityController<? extends Activity> openController(CfContext context) {
        int i = new ArrayList<>(MenuActivity.Companion.getSCREENS().keySet()).indexOf(context);
        return open(i, MenuActivity.Companion.getSCREENS().get(context));
    }

    /** Clicks the tile with this label (after the contexts' tiles) and starts the screen it opens. */
    static Activity open(int label) {
        int i = MenuActivity.Companion.getSCREENS().size()
                + new ArrayList<>(MenuActivity.Companion.getLABELLED_SCREENS().keySet()).indexOf(label);
        return open(i, MenuActivity.Companion.getLABELLED_SCREENS().get(label)).get();
    }

    private static ActivityController<? extends Activity> open(int i, Class<? extends Activity> screenClass) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        tile(menu, i).performClick();
        ActivityController<? extends Activity> screen =
                Robolectric.buildActivity(screenClass, shadowOf(menu).getNextStartedActivity()).setup();
        idle();
        return screen;
    }

    /** Turns the device to landscape: the screen is made again. */
    static Activity rotate(ActivityController<? extends Activity> screen) {
        RuntimeEnvironment.setQualifiers("+land");
        Activity turned = screen.recreate().get();
        idle();
        return turned;
    }

    static void type(Activity screen, int fieldId, String text) {
        EditText field = field(screen, fieldId);
        field.requestFocus();
        field.setText(text);
        settle();
    }

    /** Types, waits for the drop-down list and clicks its first line, as the list passes it on. */
    static void pick(Activity screen, int fieldId, String text) {
        AutoCompleteTextView field = (AutoCompleteTextView) field(screen, fieldId);
        type(screen, fieldId, text);
        assertTrue(text, field.getAdapter() != null && field.getAdapter().getCount() > 0);
        ListView list = new ListView(screen);
        View line = field.getAdapter().getView(0, null, list);
        field.getOnItemClickListener().onItemClick(list, line, 0, field.getAdapter().getItemId(0));
        idle();
    }

    static void click(Activity screen, int viewId) {
        View view = screen.findViewById(viewId);
        assertTrue("enabled: " + screen.getResources().getResourceEntryName(viewId), view.isEnabled());
        view.performClick();
        idle();
    }

    /** Presses a button of the dialog on screen. */
    static void answer(int whichButton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(whichButton).performClick();
        idle();
    }

    /** The text field inside a labelled field view. */
    static EditText field(Activity screen, int fieldId) {
        View view = screen.findViewById(fieldId);
        if (view instanceof EditText)
            return (EditText) view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof EditText)
                return (EditText) group.getChildAt(i);
        throw new AssertionError("no text field in " + fieldId);
    }

    /** Lets the auto-complete filter (a background thread) deliver its rows. */
    static void settle() {
        for (int i = 0; i < 50; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Waits while the dialog on screen stays open, as it does while work runs off the main thread. */
    static void awaitDialogClosed() {
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++)
            settle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog on screen; empty when none is showing. */
    static String dialogText() {
        StringBuilder text = new StringBuilder();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }

    /**
     * A registered device on the stand-in's seed farm (App:APP-SEEDED), Anna Jansen logged in,
     * after the first sync.
     */
    static void syncedSeedFarm() {
        registeredOnSeedFarm();
        grantAllAnimals(1L);
    }

    /** Anna logged in on a device registered with the stand-in, after its first sync of the seed farm. */
    static void registeredOnSeedFarm() {
        registered(1L, "Anna Jansen");
        SyncRunner.runMainSync();
    }

    /** The account logged in on the demo farm, on a device that no server knows. */
    public static Account loggedIn(long id, String name) {
        return logIn(false, id, name);
    }

    /** The account logged in on the demo farm, on a device registered with the stand-in; nothing synced yet. */
    static Account registered(long id, String name) {
        return logIn(true, id, name);
    }

    private static Account logIn(boolean registered, long id, String name) {
        TelteTecApplication app = TelteTecApplication.getInstance();
        // the stand-in's address is read before the farm is chosen
        String host = SyncConfig.getDefaultSyncHost();
        app.setCurrentFarm(1L, "Demo farm");
        if (registered) {
            SyncConfig.setSyncUrl(host);
            app.setApplicationId("APP-SEEDED");
        }
        app.setInstallState(TelteTecApplication.InstallState.initialized);
        Account account = new Account();
        account.setId(id);
        account.setName(name);
        app.login(account);
        return account;
    }

    /** The account may work with every kind of animal, beyond the rights the seed farm gives it. */
    static void grantAllAnimals(long accountId) {
        for (Inhabitant inhabitant : Inhabitant.values())
            TelteTecApplication.getDatabase().execSQL("insert or ignore into right (accountid, role) values (?, ?)",
                    new Object[] {accountId, inhabitant.toEntityType().ordinal()});
        Right.INSTANCE.clearCache();
    }

    static long count(String tableAndWhere) {
        return DatabaseUtils.longForQuery(TelteTecApplication.getDatabase(), "select count(*) from " + tableAndWhere, null);
    }

    /** Pairs a Bluetooth device and chooses it with this button of the admin screen, which the top bar opens. */
    static BluetoothDevice chooseDevice(int buttonId, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.inlineTopLayout).performClick();
        Activity admin = Robolectric.buildActivity(AdminActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        admin.findViewById(buttonId).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        return device;
    }
}
