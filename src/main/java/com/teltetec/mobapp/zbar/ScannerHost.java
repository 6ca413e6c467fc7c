package com.teltetec.mobapp.zbar;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.teltetec.mobapp.TelteTecQrCode;
import com.teltetec.mobapp.model.CfContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callback contract between a scanner implementation and its host.
 * The scanner invokes the methods below on the host to report decoded results.
 */
public interface ScannerHost extends LifecycleOwner {
    /**
     * value may be null when the text does not parse. resText is the trimmed raw scan.
     */
    void onQrCodeResult(@Nullable TelteTecQrCode value, @NotNull String resText);

    void onPlainTextResult(@NotNull String resText);

    @NotNull
    Activity getActivity();

    void showQrCode(@NotNull TelteTecQrCode qrCode);

    /**
     * The session that the scanner passes to TelteTecQrCode.parse.
     */
    @NotNull
    CfContext getUserSession();
}
