package com.adobe.air;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.Arrays;

import standin.AndroidHost;
import standin.EngineStandIn;
import standin.ShadowCaptureSessionStandIn;

@RunWith(RobolectricTestRunner.class)
public class AndroidCameraImpl2Test {

    /**
     * Shows up in every recorded call, as in "nativeOnCanOpenCamera(7)".
     */
    private static final long CLIENT = 7;
    /**
     * Indices passed to open. The tests show that index 0 reaches a back-facing camera.
     */
    private static final int BACK = 0;
    private static final int FRONT = 1;
    private ActivityController<? extends Activity> app;
    /**
     * JUnit makes a new test instance per test, so each test starts with an unopened client.
     */
    private final AndroidCameraImpl2 camera = new AndroidCameraImpl2(CLIENT);

    @Before
    public void startApp() throws Exception {
        // calls is static and shared across tests. It is cleared first so that engineCalls shows
        // only this test's calls.
        EngineStandIn.calls.clear();
        app = AndroidHost.launch();
    }

    private static void openAndWait(AndroidCameraImpl2 client, int index) {
        AndroidCameraImpl2.getNumberOfCameras();
        assertTrue(client.open(index));
        // runFor(0) runs the tasks already queued without moving the clock. That delivers the
        // device-open callback and the engine's open notice.
        AndroidHost.runFor(0);
    }

    private void openAndCapture(int index, int format) {
        openAndWait(camera, index);
        camera.startCapture(640, 480, 30, format);
        AndroidHost.runFor(0);
    }

    private int runningFocusMode() {
        ShadowCaptureSessionStandIn session = Shadow.extract(camera.mCaptureSession);
        return session.repeatingRequest().get(CaptureRequest.CONTROL_AF_MODE);
    }

    private String engineCalls() {
        return EngineStandIn.calls.toString();
    }

    @Test
    public void physicalCamerasOfALogicalCameraAreNotCounted() {
        assertEquals(2, AndroidCameraImpl2.getNumberOfCameras());
    }

    @Test
    public void openTellsTheEngineOnceTheDeviceIsOpen() {
        AndroidCameraImpl2.getNumberOfCameras();
        // Only two cameras were counted, so index 2 is refused.
        assertFalse(camera.open(2));
        assertTrue(camera.open(BACK));
        // open returns before the device is open, so the engine has heard nothing yet.
        assertEquals("[]", engineCalls());
        AndroidHost.runFor(0);
        assertEquals("[nativeOnCanOpenCamera(7)]", engineCalls());
    }

    @Test
    public void yuvFramePlanesArePackedInOrder() {
        openAndCapture(BACK, ImageFormat.YUV_420_888);
        assertEquals("[nativeOnCanOpenCamera(7), nativeOnFrameCaptured(7, 614400 bytes)]", engineCalls());
        assertEquals(640, camera.getCaptureWidth());
        assertEquals(480, camera.getCaptureHeight());
        assertEquals(ImageFormat.YUV_420_888, camera.getCaptureFormat());
        byte[] frame = EngineStandIn.calls.get(1).frame;
        int y = 640 * 480;
        // Y, then U and V each at its estimate of y / 2; U holds one byte less, left 0.
        assertEquals(1, frame[y - 1]);
        assertEquals(2, frame[y]);
        assertEquals(0, frame[y + y / 2 - 1]);
        assertEquals(3, frame[y + y / 2]);
        AndroidHost.runFor(100);
        // Frames fall due at 33, 66 and 99 ms, so 100 ms adds three frames. That gives one open
        // notice plus four frames, or 5 calls.
        assertEquals(5, EngineStandIn.calls.size());
    }

    @Test
    public void captureAskedBeforeTheDeviceOpensStartsOnOpen() {
        AndroidCameraImpl2.getNumberOfCameras();
        camera.open(BACK);
        // Asked before runFor delivers the open, yet the result equals asking after it: the
        // capture starts once the device opens.
        camera.startCapture(640, 480, 30, ImageFormat.YUV_420_888);
        AndroidHost.runFor(0);
        assertEquals("[nativeOnCanOpenCamera(7), nativeOnFrameCaptured(7, 614400 bytes)]", engineCalls());
    }

    @Test
    public void jpegPlaneIsSentWhole() {
        openAndCapture(BACK, ImageFormat.JPEG);
        byte[] jpeg = EngineStandIn.calls.get(1).frame;
        // The picture starts with the JPEG start marker and ends with the end marker. The plane's
        // bytes therefore reach the engine whole, not repacked.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOfRange(jpeg, 0, 2));
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD9}, Arrays.copyOfRange(jpeg, jpeg.length - 2, jpeg.length));
    }

    @Test
    public void planeLargerThanItsEstimateDropsTheFrame() {
        // RAW_SENSOR: 2 bytes a pixel, twice the estimate of row stride * height / pixel stride.
        openAndCapture(BACK, ImageFormat.RAW_SENSOR);
        // The open notice is there but no frame call is.
        assertEquals("[nativeOnCanOpenCamera(7)]", engineCalls());
    }

    @Test
    public void capabilitiesComeFromTheOpenedCamera() {
        openAndCapture(BACK, ImageFormat.YUV_420_888);
        assertEquals(CameraMetadata.LENS_FACING_BACK, camera.getCameraPosition());
        int[] formats = camera.getSupportedFormats();
        assertTrue(Arrays.stream(formats).anyMatch(f -> f == ImageFormat.JPEG));
        assertTrue(Arrays.stream(formats).anyMatch(f -> f == ImageFormat.YUV_420_888));
        assertArrayEquals(new int[] {15, 30}, camera.getSupportedFps());
        assertArrayEquals(new int[] {1920, 1080, 640, 480}, camera.getSupportedVideoSizes());
    }

    @Test
    public void fpsWithoutRangesThrows() {
        CameraCharacteristics bare = ShadowCameraCharacteristics.newCameraCharacteristics();
        // This camera sets no fps ranges, so asking for them throws instead of giving an empty
        // array.
        shadowOf(bare).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[0]);
        shadowOf(app.get().getSystemService(CameraManager.class)).addCamera("9", bare);
        assertEquals(3, AndroidCameraImpl2.getNumberOfCameras());
        camera.open(2);
        assertThrows(RuntimeException.class, camera::getSupportedFps);
    }

    @Test
    public void focusModesReachTheRunningCaptureOnceASessionExists() {
        openAndWait(camera, BACK);
        // Both are false while no capture session exists.
        assertFalse(camera.setContinuousFocusMode());
        assertFalse(camera.autoFocus());
        camera.startCapture(640, 480, 30, ImageFormat.YUV_420_888);
        AndroidHost.runFor(0);
        assertTrue(camera.setContinuousFocusMode());
        assertEquals(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO, runningFocusMode());
        assertTrue(camera.autoFocus());
        assertEquals(CameraMetadata.CONTROL_AF_MODE_AUTO, runningFocusMode());
    }

    @Test
    public void fixedFocusCameraWithFlashFallsBackToEdofAndHasNoAutoFocus() {
        openAndCapture(FRONT, ImageFormat.YUV_420_888);
        assertTrue(camera.setContinuousFocusMode());
        // The front camera offers only OFF and EDOF, so continuous focus settles on EDOF.
        // autoFocus fails because AUTO is not offered.
        assertEquals(CameraMetadata.CONTROL_AF_MODE_EDOF, runningFocusMode());
        assertFalse(camera.autoFocus());
    }

    @Test
    public void stopEndsFramesAndCloseClosesTheDevice() {
        openAndCapture(BACK, ImageFormat.YUV_420_888);
        CameraDevice device = camera.mCameraDevice;
        camera.stopCapture();
        EngineStandIn.calls.clear();
        AndroidHost.runFor(100);
        // No frames in 100 ms after stopCapture.
        assertEquals("[]", engineCalls());
        // The old device refuses new requests, so stopCapture also closed it.
        assertThrows(IllegalStateException.class, () -> device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));

        // The same client opens and captures again after a stop.
        openAndCapture(BACK, ImageFormat.YUV_420_888);
        CameraDevice reopened = camera.mCameraDevice;
        camera.close();
        assertThrows(IllegalStateException.class, () -> reopened.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
    }

    private void openWithCallbacks(AndroidCameraImpl2 client) {
        client.registerCallbacks(true);
        openAndWait(client, BACK);
    }

    private void pauseResumeAndRecreateSurface() {
        EngineStandIn.calls.clear();
        app.pause().resume();
        AndroidHost.previewSurface(false);
        // Without a valid surface, resuming does not offer the camera.
        app.pause().resume();
        AndroidHost.previewSurface(true);
    }

    @Test
    public void lifecycleAndSurfaceChangesReachTheEngine() {
        openWithCallbacks(camera);
        pauseResumeAndRecreateSurface();
        // The first pause and resume give a close and then an open. Two closes follow, from the
        // destroyed surface and the second pause. The resume without a surface adds nothing, and
        // re-creating the surface gives the last open.
        assertEquals("[nativeOnShouldCloseCamera(7), nativeOnCanOpenCamera(7), nativeOnShouldCloseCamera(7),"
                + " nativeOnShouldCloseCamera(7), nativeOnCanOpenCamera(7)]", engineCalls());
    }

    @Test
    public void noNoticesWhenUnregisteredOrWithoutClient() {
        // A client with id 0 gets no notices even while registered, and camera gets none once it
        // has unregistered.
        openWithCallbacks(new AndroidCameraImpl2(0));
        openWithCallbacks(camera);
        camera.registerCallbacks(false);
        pauseResumeAndRecreateSurface();
        assertEquals("[]", engineCalls());
    }
}
