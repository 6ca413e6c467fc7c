package com.teltetec.mobapp.zbar;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.TelteTecQrCode;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.model.Settings2;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * QR/bar-code scanner implementation backed by the native ZBar library and the legacy camera API.
 *
 * - {@link #bindScanner(ScannerHost)} creates the scan view and starts the asynchronous camera init.
 * - {@link #scan(BarcodeType)} shows the scan view and starts scanning.
 * - {@link #release()} hides the scan view and starts the timer that releases the camera.
 * - {@link #stop()} delegates to {@link #start()} which hides the scan view, cancels any pending
 *   init task and releases the camera.
 *
 * Threading:
 * - {@code executor} runs {@link #initCamera(boolean)} asynchronously.
 * - {@code initRequested} is the stop-flag checked by {@link #initCamera(boolean)} to abort
 *   work that was cancelled.
 *
 * Results:
 * - On a successful decode, {@link #handleScannedData(String, ScannerHost, boolean)} parses
 *   the text via {@link TelteTecQrCode} and routes either to
 *   {@link ScannerHost#onQrCodeResult} or {@link ScannerHost#onPlainTextResult} depending
 *   on the 'qr_codes_allow_text' setting.
 */
@SuppressWarnings("JniMissingFunction")
public class QrScannerController implements ScannerApi {

    private static final String TAG = "QRScanner";

    static { System.loadLibrary("iconv"); }

    /**
     * Time in milliseconds after {@link #release()} before the camera is released.
     */
    public static final int SCAN_TIMEOUT_MS = 30000;

    /**
     * A single worker thread, so camera init tasks run one at a time in the order submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Camera camera;
    ImageScanner imageScanner;
    private FrameLayout rootLayout, previewContainer;
    private ToggleButton flashToggle;
    private CameraPreview previewView;
    private Camera.PreviewCallback previewCallback;
    private Handler handler;
    private ScannerHost host;
    private View scanView;
    /**
     * True only while the scan view is shown and frames are being decoded. It also gates the
     * repeating autofocus loop.
     */
    private boolean scanning = false;
    /**
     * Created by bindScanner(). It fires once, SCAN_TIMEOUT_MS after release(), and closes the camera.
     */
    private CountDownTimer timeoutTimer;
    private List<Camera.Size> previewSizes;
    private ToneGenerator toneGen;

    // Active barcode format; default to QR_CODE. Updated by scan(BarcodeType).
    private BarcodeType barcodeType = BarcodeType.QR_CODE;

    // Once false, the async init task aborts and does not keep a camera open.
    private volatile boolean initRequested;

    private Future<?> cameraInitTask;

    /**
     * Scales the preview container to the camera preview's aspect ratio within the given bounds.
     * Layout params are configured via RelativeLayout.
     *
     * @param previewSizeHeight camera preview height
     * @param previewSizeWidth camera preview width
     * @param maxWidth container width
     * @param maxHeight container height
     */
    private void fitPreviewLayout(FrameLayout v, int previewSizeHeight, int previewSizeWidth, int maxWidth, int maxHeight) {
        float width, height;
        // rel is the container height needed when the full maxWidth is used, because the landscape
        // preview is shown rotated. E.g. a 640x480 preview with 864 max width gives 640*864/480 =
        // 1152.
        float rel = (float)previewSizeWidth * maxWidth / previewSizeHeight;
        if(rel > maxHeight){
            // Max height will be the constraining factor.
            height = maxHeight;
            // Height is the limit, so width shrinks to keep the ratio. E.g. 1280x720 into
            // 864x1000: rel 1536 > 1000, so width = 720*1000/1280 = 562.5, rounded to 563.
            width = (float) previewSizeHeight * maxHeight / previewSizeWidth;
        } else {
            // Max width will be the constraining factor.
            height = rel;
            width = maxWidth;
        }
        // The cast requires the container's parent to be a RelativeLayout. Any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        params.width = Math.round(width);
        params.height = Math.round(height);
        v.setLayoutParams(params);
    }

    /**
     * The body is empty, so every log(...) call in this class does nothing.
     */
    private void log (String msg) {
    }

    /**
     * Does nothing once camera is null, so repeated calls are harmless. previewView is dropped so
     * that scan() builds a new preview for the next camera.
     */
    private void releaseCamera(){
        if (camera != null){
            // Must run while camera is still set, because turnOffFlash does nothing without a
            // camera.
            turnOffFlash();
            scanning = false;
            try {
                // Any exception is swallowed so the rest of the release still happens.
                camera.cancelAutoFocus();
            } catch (Exception ignored) {
            }
            // The callback is cleared before release, so no further frame reaches onPreviewFrame.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            previewCallback = null;
            previewView = null;
            if (toneGen != null) {
                toneGen.release();
                toneGen = null;
            }
        }
    }

    private void onBarcodeDetected(Symbol barcode) {
        try {
            // A tone failure is only logged, so the scan result is still delivered.
            if (toneGen == null)
                toneGen = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            toneGen.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
        catch (RuntimeException e) {
            Log.e(TAG, "init failed: "+ e.getMessage());
        }

        handleScannedData(barcode.getData(), host, true);
        release();
    }

    private void turnOffFlash () {
        // Acts only while the toggle is checked, and unchecks it so the UI matches. Without flash
        // support the parameters are written back unchanged.
        if (camera != null && flashToggle != null && flashToggle.isChecked()) {
            try {
                Camera.Parameters p = camera.getParameters();
                if (p.getSupportedFlashModes() != null)
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                flashToggle.setChecked(false);
            } catch (RuntimeException ignored) {
                // Hardware does not support flash.
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static Camera openCamera() {
        Camera camera;
        try {
            // Open the default camera
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e) {
            camera = null;
        }
        return camera;
    }

    /**
     * Picks a camera preview size whose aspect ratio matches the view (within a 0.1 tolerance)
     * and whose height is closest to the target height. Falls back to any size closest
     * to the target height when no ratio match is found.
     */
    private Camera.Size chooseBestPreviewSize(List<Camera.Size> previewSizes, int width, int height) {
        Camera.Size closestSize = null;
        double closestHeightDiff = Double.MAX_VALUE;
        // The callers pass the portrait bounds while preview sizes are landscape, hence
        // height/width. E.g. bounds 864x1536 give 1.78, which matches 1280x720 and 1920x1080.
        double wantedRatio = ((double) height) / width;
        if (previewSizes == null)
            return null;

        for (Camera.Size size : previewSizes) {
            double ratio = ((double) size.width) / size.height;
            double ratioDiff = Math.abs(ratio - wantedRatio);
            // Among ratio matches, the smallest height gap wins. With a target of 1536, 1920x1080
            // (gap 456) beats 1280x720 (gap 816). Strict < keeps the first of equal candidates.
            if (ratioDiff <= 0.1 && Math.abs(size.height - height) < closestHeightDiff){
                closestHeightDiff = Math.abs(size.height - height);
                closestSize = size;
            }
        }

        // This pass ignores the ratio and only runs when no size was within 0.1. An empty list
        // still returns null.
        if (closestSize == null) {
            for (Camera.Size size : previewSizes) {
                if (Math.abs(size.height - height) < closestHeightDiff) {
                    closestHeightDiff = Math.abs(size.height - height);
                    closestSize = size;
                }
            }
        }

        return closestSize;
    }

    /**
     * Called only from the toggle's listener, so flashToggle is set. Flash on prefers torch, then
     * on, then auto. Flash off sets OFF only when supported.
     */
    private void updateFlash() {
        if (camera != null) {
            try {
                Camera.Parameters p = camera.getParameters();
                if (p.getSupportedFlashModes() != null) {
                    if (flashToggle.isChecked()) {
                        if (p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH))
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        else if (p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON))
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        else if (p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO))
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    }
                    else if (p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF))
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(p);
                }

            } catch (RuntimeException ignored) {
                // Hardware does not support flash.
            }
        }
    }

    /**
     * Submits {@link #initCamera(boolean)} to the executor.
     *
     * @param showWhenReady when {@code true}, {@link #scan(BarcodeType)} runs after init.
     */
    private void startCameraInit(boolean showWhenReady) {
        // Set before submitting so the worker sees the request. start() clears it, which makes a
        // queued init return at its first check.
        initRequested = true;
        final Runnable initCameraTask = () -> this.initCamera(showWhenReady);
        log("cameraInitExecutor starts...");
        // Kept so that start() can cancel a pending or running init.
        cameraInitTask = executor.submit(initCameraTask);
    }

    /**
     * Worker-thread body of {@link #startCameraInit(boolean)}. Opens the camera,
     * computes the display orientation, picks the preview size and configures the
     * {@link ImageScanner}.
     *
     * @param showWhenReady gate for the auto-show-after-init path; see {@link #startCameraInit(boolean)}.
     */
    private void initCamera (boolean showWhenReady) {

        if (! initRequested) // release was called as camera started - give up this session
            return;

        //noinspection deprecation
        if (camera == null)
            camera = openCamera();
        // Without a camera, start() tears down the shown view and pending state instead of
        // carrying on.
        if (camera == null){
            start();
            return;
        }

        // stop() may have run while the camera was opening.
        if (!initRequested) {
            releaseCamera();
            return;
        }

        // Runs on the executor thread. host must already be bound by bindScanner().
        Display display = host.getActivity().getWindowManager().getDefaultDisplay();
        int orientation;
        switch(display.getRotation()) {
            case Surface.ROTATION_0: orientation = 0; break;
            case Surface.ROTATION_90: orientation = 90; break;
            case Surface.ROTATION_180: orientation = 180; break;
            case Surface.ROTATION_270: orientation = 270; break;
            default: orientation = 0; break;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        //noinspection deprecation
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int rotation;
        // Maps sensor orientation to display rotation, mirrored for front cameras. E.g. a back
        // sensor at 90 gives 90 at display 0, and (90-270+360)%360 = 180 at display 270.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            rotation = (360 - (info.orientation + orientation) % 360) % 360;
        else // back-facing
            rotation = (info.orientation - orientation + 360) % 360;

        camera.setDisplayOrientation(rotation);

        // Get supported resolutions of the phone
        Camera.Parameters params = camera.getParameters();
        previewSizes = params.getSupportedPreviewSizes();

        //get requested size - as big as possible
        Point displaySize = new Point();
        display.getSize(displaySize);

        // 80% of the screen, with the axes swapped because the preview is shown rotated. E.g.
        // 1080x1920 gives maxPreviewHeight 864 and maxPreviewWidth 1536.
        int maxPreviewHeight = Math.round(0.8f * displaySize.x);
        int maxPreviewWidth = Math.round(0.8f * displaySize.y);

        // set preview size in relation to screen size and allowed preview sizes
        Camera.Size bestSize = chooseBestPreviewSize(previewSizes, maxPreviewHeight, maxPreviewWidth);

        // set camera parameters
        params = camera.getParameters();
        params.setPreviewSize(bestSize.width, bestSize.height);
        camera.setParameters(params);

        // The bounds go in the same swapped order, so fitPreviewLayout's maxWidth is the screen-x
        // bound.
        fitPreviewLayout(previewContainer, bestSize.height, bestSize.width, maxPreviewHeight, maxPreviewWidth);

        log("Camera instance obtained");

        // Instance barcode scanner
        imageScanner = new ImageScanner();
        // A density of 2 scans every second row and column, trading detail for speed.
        imageScanner.setConfig(0, Config.X_DENSITY, 2);
        imageScanner.setConfig(0, Config.Y_DENSITY, 2);
        // Symbol 0 addresses every symbology. This disables all decoders so that
        // applyBarcodeConfig enables only the requested ones.
        imageScanner.setConfig(0, Config.ENABLE, 0);
        applyBarcodeConfig();

        log("Image scanner constructed");

        // bindScanner() passes false, so the camera is only prepared. scan() passes true to display the
        // view once the camera is ready.
        if (!isActive()) // scanning has not yet been started
            if (showWhenReady)
                host.getActivity().runOnUiThread(() -> {
                    if (initRequested) // not stopped meanwhile
                        scan(barcodeType);
                });
    }

    /**
     * Runs ZBar against each preview frame. On a hit, disables preview callbacks and delegates
     * to {@link #onBarcodeDetected(Symbol)}.
     */
    private void onPreviewFrame(byte[] data, Camera camera) {
        // Retrieve camera parameters and its preview size
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Image to be scanned
        Image barcode = new Image(size.width, size.height, "Y800");
        // The preview buffer starts with its greyscale luminance plane, which matches the Y800
        // format, so no conversion is needed.
        barcode.setData(data);

        // Parse barcode from image
        int result = imageScanner.scanImage(barcode);

        // If result is different 0, we can get the data and celebrate
        if (result != 0) {
            // Frames are stopped first so that a later frame cannot trigger a second detection.
            scanning = false;
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();

            SymbolSet syms = imageScanner.getResults();
            // With several symbols decoded, the first one is reported.
            for (Symbol sym : syms) {
                onBarcodeDetected(sym);
                break;
            }
        }
    }

    private void onFlashToggled(CompoundButton buttonView, boolean isChecked) {
        updateFlash();
    }

    /**
     * Hides the scan view if shown, cancels the release timer and any pending camera init,
     * and releases the camera.
     */
    @Override
    public void start() {
        if (isActive())
            release();

        // Cleared before cancelling so a queued initCamera that has not started yet returns early.
        initRequested = false;

        // Also cancels the timer that release() may have just started above, so no delayed release
        // fires afterwards.
        if (timeoutTimer != null)
            timeoutTimer.cancel();

        if (cameraInitTask != null && !cameraInitTask.isDone())
            cameraInitTask.cancel(true);   // interrupt the initCamera worker if it is still running

        releaseCamera();
    }

    /**
     * @return {@code true} while the scan view is attached to the activity's content view.
     */
    @Override
    public boolean isActive() {
        // Finds the view by the tag set in bindScanner(). Before bindScanner() rootLayout is null, so this
        // returns false.
        return rootLayout != null && rootLayout.findViewWithTag("scanview") != null;
    }

    /**
     * Same as {@link #start()}.
     */
    @Override
    public void stop() {
        start();
    }

    /**
     * @param result Scanned text
     */
    @Override
    public boolean handleScannedData (@NonNull String result, @NonNull ScannerHost host, boolean active) {

        // Plain text is allowed only when the install state is not fresh_install and
        // qr_codes_allow_text is true (default false).
        @SuppressWarnings("deprecation")
        boolean allowOtherCodes =
                TelteTecApplication.getInstance().getInstallState() != TelteTecApplication.InstallState.fresh_install
                        && Settings2.getBoolean("qr_codes_allow_text", false);
        // Parses with this.host's session but delivers to the host argument. onBarcodeDetected
        // passes the same host for both.
        TelteTecQrCode qrCode = TelteTecQrCode.Companion.parse(result, allowOtherCodes, this.host.getUserSession());
        // Otherwise onQrCodeResult receives qrCode, which may be null, together with the trimmed
        // raw text.
        if (allowOtherCodes && qrCode != null && qrCode.getType() == TelteTecQrCode.QrCodeType.PLAIN_TEXT)
            host.onPlainTextResult(result.trim());
        else
            host.onQrCodeResult(qrCode, result.trim());

        return true;
    }



    /**
     * Initializes the scanner: binds the {@link ScannerHost}, creates the release timer,
     * builds the scan view on first use and kicks off the asynchronous camera init.
     *
     * @param host scanner host that receives scan results and owns the activity window.
     */
    @Override
    public void bindScanner(@NonNull ScannerHost host) {
        this.host = host;
        log("-> init");

        // Recreated on every bindScanner(). The interval equals the total, so it acts as a one-shot that
        // releases the camera after 30000 ms.
        timeoutTimer = new CountDownTimer(SCAN_TIMEOUT_MS, SCAN_TIMEOUT_MS) {
            @Override
            public void onTick(long millisUntilFinished) { /* nothing */ }

            @Override
            public void onFinish() {
                log("Camera relesaed");
                releaseCamera();
            }
        };

        // initialize only if not yet initialized
        if (rootLayout == null) {
            // Bind the activity's content frame as the root container for UI injection.
            rootLayout = host.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            // Inflated once and reused: scan() attaches it and release() detaches it. The tag is
            // what isActive() looks for.
            scanView = host.getActivity().getLayoutInflater().inflate(R.layout.activity_scan, null);
            scanView.setTag("scanview");
            // The no-argument Handler binds to the calling thread's Looper. Autofocus retries are
            // posted to it.
            handler = new Handler();
            previewContainer = scanView.findViewById(R.id.cameraPreview);
            initRequested = false;
        }

        // Opens the camera in the background without showing it, so scan() can reuse it once it is
        // ready.
        startCameraInit(false);
        log("init ->");
    }

    /**
     * Toggles scanning ON
     * Requires initialized instance
     */
    @Override
    public void scan(BarcodeType barcodeType) {

        // Ignore the orientation sensor while scanning
        host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // Cancel any previous timeout from a pending release; a new scan() counts as intent to scan.
        if (timeoutTimer != null)
            timeoutTimer.cancel();

        // Stored before the camera check so that initCamera's auto-show uses this type.
        this.barcodeType = barcodeType;
        // imageScanner is null until initCamera has run, and initCamera applies the stored type
        // itself.
        if (imageScanner != null && barcodeType != BarcodeType.QR_CODE)
            applyBarcodeConfig();

        // If the camera is not initialized yet, kick it off now; the init task calls scan(...) itself.
        if (camera == null) {
            // Returns at once. initCamera calls scan(barcodeType) after the camera opens.
            startCameraInit(true);
            return;
        }

        if (!isActive()) {

            // previewView is null after releaseCamera, so each newly opened camera gets a new
            // preview. Otherwise the existing view is reused.
            if (previewView == null) {
                // camera remains open - start the scan view

                final QrScannerController self = this;

                // Install a PreviewCallback to receive each camera frame and feed it to ZBar.
                previewCallback = (data, camera) -> self.onPreviewFrame(data, camera);

                // Create our Preview view and set it as the content of our activity.
                previewView = new CameraPreview(host.getActivity(), camera, previewCallback, autoFocusCallback) {
                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                        super.surfaceChanged(holder, format, w, h);
                    }
                };

                // Removes any preview left from an earlier camera before adding the new one.
                previewContainer.removeAllViews();
                previewContainer.addView(previewView);

                flashToggle = scanView.findViewById(R.id.toggleButtonFlash);
                flashToggle.setOnCheckedChangeListener((button, value) -> self.onFlashToggled(button, value));

            }
            // Attaching the tagged view is what makes isActive() return true.
            rootLayout.addView(scanView);
            scanning = true;
        }
    }

    /**
     * Stops the camera preview, hides the scan view, starts the release timer
     * and restores the screen orientation.
     */
    @Override
    public void release(){
        // Expects an initialized session, since camera, rootLayout and timeoutTimer are used
        // without null checks.
        turnOffFlash();
        // The camera stays open so a scan() within SCAN_TIMEOUT_MS can reuse it. The timer closes
        // it afterwards.
        camera.stopPreview();
        scanning = false;
        rootLayout.removeView(scanView);
        timeoutTimer.start();
        host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Autofocus is re-armed only while scanning, so the loop ends after release() or
            // releaseCamera().
            if (scanning && camera != null)
                camera.autoFocus(autoFocusCallback);
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback(){

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Every focus result, successful or not, schedules another attempt 1000 ms later.
            handler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    /**
     * Only enables decoders. Ones enabled by an earlier call stay enabled. Requires imageScanner
     * to be set.
     */
    private void applyBarcodeConfig() {
        switch (barcodeType) {
            case QR_CODE: imageScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1); break;
            case BAR_CODE: imageScanner.setConfig(Symbol.CODE128, Config.ENABLE, 1); break;
            case QR_BAR_CODE:
                        imageScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
                        imageScanner.setConfig(Symbol.CODE128, Config.ENABLE, 1);
                        break;
        }
    }

    public enum CameraAction {
        init,
        release
    }
}
