/*
 * Built eagerly at class load, the single instance loads the native library before any native
 * method can run.
 */
package com.calvanor.tools;

public class ModuleManager {

    private static final ModuleManager instance = new ModuleManager();

    public static ModuleManager getInstance() {
        return instance;
    }

    private ModuleManager() {
        System.loadLibrary("module_manager");
    }

    public boolean isReleased() {
        return JNIRelease() == 0;
    }

    public boolean setGpio(boolean isHigh) {
        // Writes 1 or 0 to gpio 0, and reports true only when the native call returns 1.
        int gpioState = isHigh ? JNIWriteGPIO(1 , 0) : JNIWriteGPIO(0 , 0);
        return gpioState == 1;
    }

    private native int JNIRelease();
    private native int JNIWriteGPIO(int on, int gpio);
}
