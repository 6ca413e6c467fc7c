/*
 * Holds camera screen state: the torch flag, the captured photo bitmap and a flash mode integer,
 * each exposed read-only as LiveData. Changes go through the setter and toggle methods, which use
 * setValue and so must run on the main thread. When the view model is cleared, the held photo is
 * recycled and then cleared.
 */
package com.teltetec.mobapp.screen.camera;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.ui.UiUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CameraViewModel extends ViewModel {
    @NotNull
    private final MutableLiveData<Boolean> torchOn = new MutableLiveData<Boolean>(Boolean.FALSE);

    @NotNull
    private final MutableLiveData<Bitmap> photo = new MutableLiveData<Bitmap>(null);

    @NotNull
    private final MutableLiveData<Integer> flashMode = new MutableLiveData<Integer>(0);

    @Override
    protected void onCleared() {
        recyclePhoto();
        super.onCleared();
    }

    /**
     * Recycling releases the bitmap's pixel memory; setting null afterward means observers see no
     * photo rather than a recycled bitmap.
     */
    private void recyclePhoto() {
        Bitmap bitmap = photo.getValue();
        if (bitmap != null) {
            bitmap.recycle();
        }
        this.photo.setValue(null);
    }

    @NotNull
    public final LiveData<Integer> flashModeLiveData() {
        return this.flashMode;
    }

    @NotNull
    public final LiveData<Bitmap> photoLiveData() {
        return photo;
    }

    @NotNull
    public final LiveData<Boolean> torchOnLiveData() {
        return torchOn;
    }

    public final void setFlashMode(int mode) {
        this.flashMode.setValue(mode);
    }

    /**
     * A null value counts as off.
     */
    public final boolean isTorchOn() {
        Boolean on = torchOnLiveData().getValue();
        return on == null ? false : on;
    }

    // Cycles the flash mode 0 -> 1 -> 2 -> 0 and stores the new mode
    public final void cycleFlashMode() {
        Integer value = flashMode.getValue();
        int newValue = 0;
        // Null, or any value other than 0 or 1, falls through to 0, so 2 wraps to 0.
        if (value != null && value == 0) {
            newValue = 1;
        } else if (value != null && value == 1) {
            newValue = 2;
        }
        flashMode.setValue(newValue);
        // Saving after setValue keeps the stored preference equal to the live value.
        UiUtils.Companion.saveIntPref(TelteTecApplication.getInstance(),
                "MOBILE_FLASH_MODE", newValue);
    }

    /**
     * A null value is treated as off, so the first toggle from null turns the torch on.
     */
    public final void toggleTorch() {
        Boolean b = torchOn.getValue();
        torchOn.setValue(!(b == null ? false : b));
    }

    public final void setPhoto(@Nullable Bitmap bitmap) {
        this.photo.setValue(bitmap);
    }
}
