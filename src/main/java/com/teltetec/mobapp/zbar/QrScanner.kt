/*
 * Overlays a CameraX preview on the host activity and decodes barcodes from camera frames with
 * ZBar. attach must be called first: it finds the activity's content container, inflates the scan
 * view and creates the scanner with every symbol type disabled. start(scanType) enables the
 * requested types, locks orientation, adds the view and, once the camera provider is ready, binds
 * preview and analysis. Frames are analysed on one background thread, and each found symbol is
 * passed to the main thread. The first symbol that isValidSymbol accepts plays a beep and calls
 * release, which unbinds the camera and removes the view.
 */
package com.teltetec.mobapp.zbar

import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.media.ToneGenerator
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ToggleButton
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.teltetec.mobapp.R
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executors
import net.sourceforge.zbar.Config
import net.sourceforge.zbar.Image
import net.sourceforge.zbar.ImageScanner
import net.sourceforge.zbar.Symbol

@Suppress("unused")
class QrScanner : ScannerApi {
    private lateinit var scannerUser: ScannerHost
    private lateinit var scanView: View
    private var previewView : PreviewView? = null
    private var container : FrameLayout? = null
    private var flashToggle : ToggleButton? = null
    private var cameraProvider : ProcessCameraProvider? = null
    private lateinit var preview: Preview
    private lateinit var imageAnalysis: ImageAnalysis
    private lateinit var scanner: ImageScanner
    private val executor = Executors.newSingleThreadExecutor()
    private var camera: Camera? = null
    /**
     * Counts symbols handled since the last release; release resets it to 0.
     */
    private var scanCount = 0
    private var toneGenerator: ToneGenerator? = null

    /**
     * Only ends a running scan and never starts one, so calling it while idle does nothing.
     */
    override fun start(){
       if(isActive){
           release()
       }
    }
    override val isActive:Boolean
        get() = container?.findViewWithTag<View>("scanview") != null

    override fun stop(){
        // After shutdown the executor takes no new tasks, so the analyzer set in bindCamera cannot
        // run again on this instance.
        executor.shutdown()
    }
    override fun attach(user: ScannerHost){
        scannerUser = user
        // The container and scan view are looked up only on the first attach; a later attach
        // reuses them but always creates a new scanner.
        if(container==null){
            container  = scannerUser.activity.window.decorView.findViewById(android.R.id.content)
            scanView = scannerUser.activity.layoutInflater.inflate(R.layout.view_scan,null)
            scanView.tag = "scanview"
            previewView =scanView.findViewById(R.id.previewView)
        }
        scanner = ImageScanner()
        // Symbol 0 applies a setting to all symbol types; a density of 2 scans every second pixel
        // row and column.
        scanner.setConfig(0, Config.X_DENSITY, 2)
        scanner.setConfig(0, Config.Y_DENSITY, 2)
        scanner.setConfig(0, Config.ENABLE, 0)

    }

    override fun start(scanType: BarcodeType) {
        // Every type is turned off first, so only the requested ones stay enabled for this scan.
        if(isActive)return
        scanner.setConfig(0, Config.ENABLE, 0)
        when(scanType){
            BarcodeType.QR_BAR_CODE->{
                scanner.setConfig(Symbol.QRCODE,Config.ENABLE,1)
                scanner.setConfig(Symbol.CODE128,Config.ENABLE,1)
            }
            BarcodeType.BAR_CODE->scanner.setConfig(Symbol.CODE128,Config.ENABLE,1)
            BarcodeType.QR_CODE-> scanner.setConfig(Symbol.QRCODE,Config.ENABLE,1)
            else->{}
        }
        // Turning off sensor rotation stops the preview from rotating during a scan; release
        // restores user orientation.
        scannerUser.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> = ProcessCameraProvider.getInstance(scannerUser.activity)
        // bindCamera runs on the main thread once the provider future completes, which can be
        // after the scan view has already been added below.
        cameraProviderFuture.addListener({ bindCamera(cameraProviderFuture) }, ContextCompat.getMainExecutor(scannerUser.activity))
        flashToggle = scanView.findViewById(R.id.toggleButtonFlash)
        flashToggle?.setOnCheckedChangeListener { _: CompoundButton, _: Boolean -> syncTorch() }
        container?.addView(scanView)
    }

    override fun release(){
        disableTorch()
        cameraProvider?.unbindAll()
        container?.removeView(scanView)
        scanCount = 0
        scannerUser.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
    }

    private fun bindCamera(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        cameraProvider = cameraProviderFuture.get()
        preview = Preview.Builder().build()
        // With KEEP_ONLY_LATEST, frames that arrive while the analyzer is busy are dropped, and a
        // new frame is delivered only after the current one is closed.
        imageAnalysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
        imageAnalysis.setAnalyzer(executor) { imageProxy -> scanFrame(imageProxy) }
        // Clearing earlier use cases lets a repeated start bind preview and analysis again without
        // conflict.
        cameraProvider?.unbindAll()
        // The host is the lifecycle owner, so the camera follows its lifecycle.
        camera = cameraProvider?.bindToLifecycle( scannerUser, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis)
        preview.setSurfaceProvider(previewView?.surfaceProvider)
    }
    fun scanFrame(imageProxy: ImageProxy) {
        // Plane 0 of the camera frame holds luminance, which is what the 8-bit grayscale Y800
        // format expects.
        val image = Image(imageProxy.width, imageProxy.height, "Y800")
        val buffer = imageProxy.planes[0].buffer
        val data = ByteArray(buffer.remaining())
        buffer[data]
        image.setData(data)
        // A nonzero result is the number of symbols found in this frame.
        val result = scanner.scanImage(image)
        if (result != 0) {
            val symbols = scanner.results
            for (symbol in symbols) {
                val activity = scannerUser.activity
                // Each symbol found in the frame is posted on its own, so several handleSymbol
                // calls can queue up from one frame.
                ContextCompat.getMainExecutor(activity).execute { handleSymbol(symbol) }
            }
        }

        // Closing the frame lets CameraX deliver the next one.
        imageProxy.close()
    }

    private fun handleSymbol(symbol:Symbol){
        // For example, if 30 symbols have been handled without success, the next one makes
        // scanCount 31, so true is passed as the third argument.
        scanCount++
        val isValid = isValidSymbol(symbol.data,scannerUser,scanCount>30)
        if (isValid) {
            try {
                if (toneGenerator == null) toneGenerator =
                    ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME)
                toneGenerator?.startTone(ToneGenerator.TONE_PROP_BEEP)
            } catch (e: RuntimeException) {
                Log.e("QRScanner", "init failed: ${e.message}")
            }
            release()
        }
    }

    private fun syncTorch() {
        val c = camera
        if (c != null && c.cameraInfo.hasFlashUnit()) {
            if (flashToggle!!.isChecked) {
                c.cameraControl.enableTorch(true)
            } else {
                c.cameraControl.enableTorch(false)
            }
        }
    }
    private fun disableTorch() {
        camera?.let {
            try {
                it.cameraControl.enableTorch(false)
                // Unchecking the toggle also fires its listener, which calls syncTorch and sets
                // the torch off again.
                flashToggle?.isChecked = false
            } catch ( e:Exception) {
                e.printStackTrace()
            }
        }
    }
}
