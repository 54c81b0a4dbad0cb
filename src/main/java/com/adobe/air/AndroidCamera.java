package com.adobe.air;

/**
 * The camera's boundary with the runtime engine: the Java side implements AndroidCameraAccess and
 * reports back through the native methods, each with the engine's client id.
 */
public class AndroidCamera {

    public interface AndroidCameraAccess {
        boolean open(int index);
        void close();
        boolean startCapture(int captureWidth, int captureHeight, int frameRate, int format);
        void stopCapture();
        int getCaptureWidth();
        int getCaptureHeight();
        int getCaptureFormat();
        int getCameraPosition();
        int[] getSupportedFormats();
        int[] getSupportedFps();
        int[] getSupportedVideoSizes();
        boolean autoFocus();
        boolean setContinuousFocusMode();
        void registerCallbacks(boolean register);
    }

    public static native void nativeOnFrameCaptured(long clientId, byte[] frame);

    public static native void nativeOnCanOpenCamera(long clientId);

    public static native void nativeOnShouldCloseCamera(long clientId);
}
