package com.teltetec.mobapp.screen;

import static com.teltetec.mobapp.screen.Screens.click;
import static com.teltetec.mobapp.screen.Screens.count;
import static com.teltetec.mobapp.screen.Screens.field;
import static com.teltetec.mobapp.screen.Screens.idle;
import static com.teltetec.mobapp.screen.Screens.open;
import static com.teltetec.mobapp.screen.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.inputmethodservice.KeyboardView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.teltetec.mobapp.FarmServer;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.db.SyncRunner;
import com.teltetec.mobapp.model.CfContext;
import java.lang.reflect.Method;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Codes read by the camera's scan key and by the handheld's barcode scanner. The scanner's package
 * is instrumented, so that its load of ZBar's native library is Robolectric's no-op.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScanTest.ScanCamera.class, ScanTest.LiveSurface.class}, instrumentedPackages = "com.teltetec.mobapp.zbar")
public class ScanTest {
    @Rule
    public FarmServer farm = new FarmServer();

    @Before
    public void syncedFarmWithACamera() {
        ScanCamera.ready = null;
        Screens.syncedSeedFarm();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    @Test
    public void aScannedLocationFillsTheDestination() throws Exception {
        Activity screen = open(CfContext.RelocationSow);
        type(screen, R.id.animalNameEditText, "1001");
        SyncRunner.waitUntil(() -> ScanCamera.ready != null);

        // the camera's scan key: location B
        scanWithCamera(screen, "CF-LO:12");
        assertEquals("B/1", field(screen, R.id.toLocationEditText).getText().toString());

        // the handheld's scanner: location A
        screen.sendBroadcast(new Intent("com.teltetec.action.BARCODE_DATA").putExtra("version", 1).putExtra("data", "CF-LO:11"));
        idle();
        assertEquals("A/1", field(screen, R.id.toLocationEditText).getText().toString());

        // a location code of no location of the farm empties the destination
        scanWithCamera(screen, "CF-LO:999");
        assertEquals("", field(screen, R.id.toLocationEditText).getText().toString());

        // a code that is no farm code is refused with its message
        scanWithCamera(screen, "https://example.com/pig");
        assertEquals(screen.getString(R.string.invalid_qr_code) + ": https://example.com/pig", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(screen, R.id.toLocationEditText).getText().toString());
    }

    /** A screen let go of the handheld's scanner when it paused, so once it shows again it listens once. */
    @Test
    public void aResumedScreenListensToTheScannerOnce() {
        ActivityController<? extends Activity> screen = Screens.openController(CfContext.RelocationSow);
        screen.pause().resume();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.teltetec.action.BARCODE_DATA")).size());
    }

    /** A sow's code read in the back-fat screen is taken as her number, and her box follows. */
    @Test
    public void aScannedSowFillsTheBackFatForm() throws Exception {
        Activity screen = open(CfContext.BackFatScanning);
        SyncRunner.waitUntil(() -> ScanCamera.ready != null);
        scanWithCamera(screen, R.id.sowNumberEditText, R.id.numericKeyboardView, "CF-SN:103");
        assertEquals("1003", field(screen, R.id.sowNumberEditText).getText().toString());
        assertEquals("A/1", field(screen, R.id.locationEditText).getText().toString());
    }

    /** The issue screen's scan key, opened from the issue list: a location's code fills the issue's location. */
    @Test
    public void aScannedLocationFillsTheIssue() throws Exception {
        ActivityController<? extends Activity> list = Screens.openController(CfContext.IssueManagement);
        SyncRunner.waitUntil(() -> ScanCamera.ready != null);
        click(list.get(), R.id.issueButton);
        list.pause();
        ScanCamera.ready = null;
        Activity issue = Robolectric.buildActivity(IssueActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        SyncRunner.waitUntil(() -> ScanCamera.ready != null);
        scanWithCamera(issue, R.id.locationEditText, R.id.locationKeyboardView, "CF-LO:12");
        assertEquals("B/1", field(issue, R.id.locationEditText).getText().toString());
        type(issue, R.id.issueTypeEditText, "Water");
        type(issue, R.id.subjectEditText, "Drinker leaks in B");
        click(issue, R.id.registerButton);
        SyncRunner.runMainSync();
        assertEquals(1, count("issue where id > 0 and location_id = 12 and subject = 'Drinker leaks in B'"));
    }

    /** The test-team screen's scan key: a location's code asks to create the test team there. */
    @Test
    public void aScannedLocationStartsATestTeam() throws Exception {
        Activity teams = open(R.string.menu_test_teams);
        SyncRunner.waitUntil(() -> ScanCamera.ready != null);
        Screens.settle();
        scanWithCamera(teams, R.id.testTeamLocationView, R.id.locationKeyboardView, "CF-LO:13");
        Screens.settle();
        assertTrue(Screens.dialogText(), Screens.dialogText().contains(teams.getString(R.string.title_create_test_team)));
        Screens.answer(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, count("testteam where location_id = 13"));
    }

    /** The sow card in landscape: a sow's code read by the handheld's scanner shows her report. */
    @Test
    public void aSowScannedInTheLandscapeSowCardShowsHerReport() {
        RuntimeEnvironment.setQualifiers("+land");
        Activity card = open(CfContext.SowCard);
        card.sendBroadcast(new Intent("com.teltetec.action.BARCODE_DATA").putExtra("version", 1).putExtra("data", "CF-SN:103"));
        idle();
        assertTrue(((ViewGroup) card.findViewById(R.id.litterTable)).getChildCount() > 0);
    }

    private static void scanWithCamera(Activity screen, String code) throws Exception {
        scanWithCamera(screen, R.id.animalNameEditText, R.id.numericKeyboardViewAbc, code);
    }

    /** Presses the keyboard's scan key in the field and shows the camera a frame with the code. */
    private static void scanWithCamera(Activity screen, int fieldId, int keyboardId, String code) throws Exception {
        field(screen, fieldId).requestFocus();
        KeyboardView keyboard = screen.findViewById(keyboardId);
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(55000, new int[] {55000});
        idle();
        SurfaceView preview = (SurfaceView) ((ViewGroup) screen.findViewById(R.id.cameraPreview)).getChildAt(0);
        // the preview's surface is there once the scan view shows
        ((ShadowSurfaceView.FakeSurfaceHolder) preview.getHolder()).emitSurfaceChanged(0, 640, 480);
        // the camera sends frames until one is read, which closes the scan view (the scanner may
        // still be setting up its decoder on its own thread)
        byte[] frame = frame(code, ScanCamera.size.width, ScanCamera.size.height);
        for (int i = 0; i < 100 && screen.findViewById(R.id.cameraPreview) != null; i++) {
            ScanCamera.ready.invokePreviewCallback(frame);
            idle();
            Thread.sleep(20);
        }
    }

    /** The luminance plane of a preview frame that shows the code. */
    private static byte[] frame(String code, int width, int height) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, width, height);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                frame[y * width + x] = matrix.get(x, y) ? 0 : (byte) 255;
        return frame;
    }

    /** The device's back camera, kept once it has been set up. */
    @Implements(Camera.class)
    public static class ScanCamera extends ShadowCamera {
        static ScanCamera ready;
        static Camera.Size size;

        @Implementation
        @Override
        protected void setParameters(Camera.Parameters params) {
            super.setParameters(params);
            size = params.getPreviewSize();
            ready = this;
        }
    }

    /** A surface view whose surface exists, as on a device. */
    @Implements(SurfaceView.class)
    public static class LiveSurface extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }
}
