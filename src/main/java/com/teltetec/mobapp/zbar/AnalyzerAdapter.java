package com.teltetec.mobapp.zbar;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

/**
 * Forwards each CameraX frame to the stored host's scanFrame.
 */
public final class AnalyzerAdapter implements ImageAnalysis.Analyzer {
    public final QrScanner host;

    public AnalyzerAdapter(QrScanner host) {
        this.host = host;
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        host.scanFrame(imageProxy);
    }
}
