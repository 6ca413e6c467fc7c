package com.teltetec.mobapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.screen.PhotoActivity;
import com.teltetec.mobapp.screen.PinChangeActivity;
import com.teltetec.mobapp.screen.Screens;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start, as the README runs it: a fresh install registers with the stand-in's farm,
 * syncs, and logs in to the main menu. A picture of each screen passed is saved under target/start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class StartTest {
    @Rule
    public FarmServer farm = new FarmServer();

    @Test
    public void freshInstallReachesTheMenu() throws IOException {
        Activity menu = startToMenu("1234", true);
        assertTrue(menu instanceof MenuActivity);
        assertEquals("Anna Jansen", TelteTecApplication.getInstance().getCurrentUser().getName());
        // the seed farm uses issues
        int issues = new ArrayList<>(MenuActivity.Companion.getSCREENS().keySet()).indexOf(CfContext.IssueManagement);
        assertTrue(Screens.tile(menu, issues).isEnabled());
    }

    @Test
    public void wrongPinIsRefused() throws IOException {
        PinActivity pin = (PinActivity) startToMenu("9999", false);
        assertEquals(pin.getString(R.string.invalid_pin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pin).getNextStartedActivity());
        assertTrue(!TelteTecApplication.getInstance().isLoggedIn());
    }

    @Test
    public void registrationWithoutLoginIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.registerButton).performClick();
        assertEquals(register.getString(R.string.check_login_and_password), ShadowToast.getTextOfLatestToast());
        assertTrue(farm.server.events().isEmpty());
        assertEquals(TelteTecApplication.InstallState.fresh_install, TelteTecApplication.getInstance().getInstallState());
    }

    @Test
    public void sessionTimeoutReturnsToLogin() throws IOException {
        Activity menu = startToMenu("1234", false);
        PrefsHelper.getTelteTecPrefs().edit()
                .putLong("APP_LEFT_TIMESTAMP", System.currentTimeMillis() - 61 * 60 * 1000L).commit();
        Robolectric.buildActivity(MenuActivity.class).setup();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
    }

    /** A screen made after the session timed out starts the launcher once, not again as it shows. */
    @Test
    public void sessionTimeoutStartsTheLauncherOnce() throws IOException {
        startToMenu("1234", false);
        PrefsHelper.getTelteTecPrefs().edit()
                .putLong("APP_LEFT_TIMESTAMP", System.currentTimeMillis() - 61 * 60 * 1000L).commit();
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The PIN screen's change entry: a wrong old PIN is refused with its message, as are new PINs
     * that differ; the right one changes the PIN, which the stand-in keeps; back on the PIN screen the new PIN logs in.
     */
    @Test
    public void pinChangedFromThePinScreenLogsIn() throws IOException {
        PinActivity pin = startToPin(false);
        ((EditText) pin.findViewById(R.id.pinEditView)).setText("1234");
        pin.findViewById(R.id.changePinButton).performClick();
        Activity change = Robolectric.buildActivity(PinChangeActivity.class, next(pin)).setup().get();
        assertTrue(!change.findViewById(R.id.changePinButton).isEnabled());
        String[] wrongOld = {"1111", "5678", "5678"}, differ = {"1234", "5678", "8765"}, right = {"1234", "5678", "5678"};
        int[] fields = {R.id.oldPinEditText, R.id.newPinEditText, R.id.newPinAgainEditText};
        for (String[] pins : new String[][] {wrongOld, differ, right}) {
            for (int i = 0; i < 3; i++)
                ((EditText) change.findViewById(fields[i])).setText(pins[i]);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            change.findViewById(R.id.changePinButton).performClick();
            if (pins == wrongOld) {
                assertTrue(dialogText().contains(change.getString(R.string.invalid_old_pin)));
                assertEquals("", ((EditText) change.findViewById(R.id.oldPinEditText)).getText().toString());
            } else if (pins == differ) { // the old PIN stays, the new ones are asked again
                assertTrue(dialogText().contains(change.getString(R.string.new_pin_codes_do_not_match)));
                assertEquals("1234", ((EditText) change.findViewById(R.id.oldPinEditText)).getText().toString());
                assertEquals("", ((EditText) change.findViewById(R.id.newPinEditText)).getText().toString());
            }
        }
        // The sync answers with the farm's account rows: the stand-in keeps the new PIN hash.
        SyncRunner.runMainSync();
        assertEquals(1, farm.server.events().stream().filter(e -> e.contains(" pinchange:")).count());
        assertTrue(Account.findById(TelteTecApplication.getInstance(), 1L).checkPin("5678"));

        change.finish();
        ((EditText) pin.findViewById(R.id.pinEditView)).setText("5678");
        pin.findViewById(R.id.loginButton).performClick();
        assertEquals(MenuActivity.class.getName(), next(pin).getComponent().getClassName());
    }

    /**
     * The PIN screen's photo entry: without a photo nothing is kept; the camera's shot, scaled to
     * 192 pixels, becomes the account's picture, which the stand-in keeps.
     */
    @Test
    @Config(shadows = StartTest.ShotCamera.class)
    public void userPhotoTakenFromThePinScreen() throws IOException {
        PinActivity pin = startToPin(false);
        ((EditText) pin.findViewById(R.id.pinEditView)).setText("1234");
        pin.findViewById(R.id.changePhotoButton).performClick();
        Activity photo = Robolectric.buildActivity(PhotoActivity.class, next(pin)).setup().get();
        photo.findViewById(R.id.usePhotoButton).performClick();
        assertTrue(!photo.isFinishing());
        photo.findViewById(R.id.takePhotoButton).performClick(); // the camera starts
        photo.findViewById(R.id.takePhotoButton).performClick(); // and shoots
        photo.findViewById(R.id.usePhotoButton).performClick();
        assertTrue(photo.isFinishing());

        SyncRunner.runMainSync();
        assertEquals(1, farm.server.rows("accountpic").size());
        byte[] image = Account.findById(TelteTecApplication.getInstance(), 1L).getImage();
        Bitmap picture = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(192, picture.getWidth());
        assertEquals(144, picture.getHeight());
    }

    /** The device camera, whose shots are a 400 x 300 JPEG. */
    @Implements(Camera.class)
    public static class ShotCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream shot = new ByteArrayOutputStream();
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
            jpeg.onPictureTaken(shot.toByteArray(), null);
        }
    }

    private static String dialogText() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    /** Drives the app from its launcher; returns the menu, or the PIN screen when the PIN is refused. */
    private Activity startToMenu(String pinCode, boolean pictures) throws IOException {
        PinActivity pin = startToPin(pictures);
        ((EditText) pin.findViewById(R.id.pinEditView)).setText(pinCode);
        picture(pictures, pin, "3-pin");
        ((Button) pin.findViewById(R.id.loginButton)).performClick();
        Intent toMenu = shadowOf(pin).getNextStartedActivity();
        if (toMenu == null)
            return pin;
        Activity menu = Robolectric.buildActivity(MenuActivity.class, toMenu).setup().get();
        picture(pictures, menu, "4-menu");
        return menu;
    }

    /** From a fresh install through registration, the first sync and the account grid to Anna's PIN screen. */
    private PinActivity startToPin(boolean pictures) throws IOException {
        // A fresh install's launcher hands over to registration in onCreate and finishes there.
        Activity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup().get();
        picture(pictures, register, "1-register");
        ((EditText) register.findViewById(R.id.emailEditText)).setText("demo@example.com");
        ((EditText) register.findViewById(R.id.passwordEditText)).setText("demo");
        register.findViewById(R.id.registerButton).performClick();
        SyncRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SyncRunner.waitUntil(register::isFinishing);
        Intent toLogin = next(register);

        SyncRunner.runMainSync();
        login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        picture(pictures, login, "2-login");
        GridView accounts = login.findViewById(R.id.gridView);
        assertEquals(2, accounts.getAdapter().getCount());
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);

        return Robolectric.buildActivity(PinActivity.class, next(login)).setup().get();
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("no screen started from " + activity, intent != null);
        return intent;
    }

    private static void picture(boolean wanted, Activity activity, String name) throws IOException {
        if (!wanted)
            return;
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
