package com.teltetec.mobapp.screen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.screen.camera.CameraViewModel;
import com.teltetec.mobapp.ui.UiUtils;

import java.io.IOException;

/**
 * Takes one photo with the device camera: the preview runs in cameraPreview, take photo shoots a
 * JPEG that is scaled to at most getMaxSize() pixels a side and kept in the CameraViewModel, use
 * photo hands it to savePhoto(). Before and after shooting, the picture of getPreviewBitmap() is
 * shown. The flash follows the stored flash mode (off, on, auto).
 */
public abstract class CameraBaseActivity extends BaseActivity2 {
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO};

    private CameraViewModel viewModel;
    private Camera camera;
    private SurfaceView cameraPreview;
    private ImageView photoView;

    /** The longest side of the photo kept, in pixels. */
    protected abstract int getMaxSize();

    /** The shortest side a photo must have to be kept, in pixels. */
    protected abstract int getMinSize();

    /** Use photo: keeps the photo taken, if any. */
    protected abstract void savePhoto();

    protected abstract String getCaption();

    /** What the screen shows while the camera is not running. */
    protected abstract Bitmap getPreviewBitmap();

    protected Bitmap getTakenPhoto() {
        return viewModel.photoLiveData().getValue();
    }

    protected boolean isCameraStarted() {
        return camera != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        viewModel = new ViewModelProvider(this).get(CameraViewModel.class);
        viewModel.setFlashMode(UiUtils.Companion.getScopedInt("MOBILE_FLASH_MODE", 0));
        cameraPreview = findViewById(R.id.cameraPreview);
        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startPreview(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        photoView = findViewById(R.id.imageButtonPhoto);
        photoView.setOnClickListener(view -> startCamera());
        findViewById(R.id.takePhotoButton).setOnClickListener(view -> takePhoto());
        findViewById(R.id.usePhotoButton).setOnClickListener(view -> savePhoto());
        viewModel.photoLiveData().observe(this, photo -> showPreview());
    }

    /** The caption comes from the screen, which sets it up after this onCreate. */
    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.captionTextView)).setText(getCaption());
        showPreview();
    }

    @Override
    protected void onPause() {
        stopCamera();
        super.onPause();
    }

    /**
     * Opens the camera and shows the preview view in place of the picture; the preview runs once
     * that view has created its surface.
     */
    protected void startCamera() {
        if (camera != null)
            return;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            Integer flashMode = viewModel.flashModeLiveData().getValue();
            if (parameters.getSupportedFlashModes() != null)
                parameters.setFlashMode(FLASH_MODES[flashMode == null ? 0 : flashMode]);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            stopCamera();
            Toast.makeText(this, R.string.toast_error_starting_camera, Toast.LENGTH_LONG).show();
        }
        showPreview();
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null)
            return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            stopCamera();
            Toast.makeText(this, R.string.toast_error_starting_camera, Toast.LENGTH_LONG).show();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        showPreview();
    }

    /** With the camera running it shoots; otherwise it starts the camera first. */
    private void takePhoto() {
        if (camera == null) {
            startCamera();
        } else {
            camera.takePicture(null, null, (jpeg, shotCamera) -> onPictureTaken(jpeg));
        }
    }

    private void onPictureTaken(byte[] jpeg) {
        stopCamera();
        Bitmap shot = jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (shot == null || Math.min(shot.getWidth(), shot.getHeight()) < getMinSize())
            return;
        float scale = Math.min(1f, getMaxSize() / (float) Math.max(shot.getWidth(), shot.getHeight()));
        viewModel.setPhoto(Bitmap.createScaledBitmap(shot, Math.max(1, Math.round(shot.getWidth() * scale)),
                Math.max(1, Math.round(shot.getHeight() * scale)), true));
    }

    private void showPreview() {
        if (photoView == null)
            return;
        cameraPreview.setVisibility(camera != null ? View.VISIBLE : View.GONE);
        photoView.setVisibility(camera != null ? View.GONE : View.VISIBLE);
        if (camera == null)
            photoView.setImageBitmap(getPreviewBitmap());
    }
}
