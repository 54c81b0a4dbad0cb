package standin;

import android.graphics.ImageFormat;

import air.com.adobe.appentry.GetVersionCode;

import com.adobe.air.AndroidCameraImpl2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The start: launches the app under Robolectric, then does the engine's part on the real
 * AndroidCameraImpl2, printing each result; EngineStandIn prints each call that reaches the engine.
 * Not part of the test suite: run with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ActivityController<?> app = AndroidHost.launch();
        System.out.println("started " + app.get().getClass().getName());
        show("getAbi()", GetVersionCode.getAbi());
        show("getNumberOfCameras()", AndroidCameraImpl2.getNumberOfCameras());

        AndroidCameraImpl2 camera = new AndroidCameraImpl2(7);
        camera.registerCallbacks(true);
        show("open(0)", camera.open(0));
        AndroidHost.runFor(0);
        show("getCameraPosition()", camera.getCameraPosition());
        show("getSupportedFormats()", Arrays.toString(camera.getSupportedFormats()));
        show("getSupportedFps()", Arrays.toString(camera.getSupportedFps()));
        show("getSupportedVideoSizes()", Arrays.toString(camera.getSupportedVideoSizes()));

        show("startCapture(640, 480, 30, YUV_420_888)", camera.startCapture(640, 480, 30, ImageFormat.YUV_420_888));
        AndroidHost.runFor(100);
        show("getCaptureWidth/Height/Format()", camera.getCaptureWidth() + " x " + camera.getCaptureHeight() + ", " + camera.getCaptureFormat());
        show("setContinuousFocusMode()", camera.setContinuousFocusMode());
        show("autoFocus()", camera.autoFocus());

        System.out.println("activity paused, then resumed");
        app.pause().resume();
        System.out.println("preview surface destroyed, then created");
        AndroidHost.previewSurface(false);
        AndroidHost.previewSurface(true);
        camera.registerCallbacks(false);
        System.out.println("registerCallbacks(false); activity paused, then resumed");
        app.pause().resume();

        camera.stopCapture();
        System.out.println("stopCapture()");
        camera.close();
        System.out.println("close()");
        AndroidHost.runFor(100);
    }

    private static void show(String call, Object result) {
        System.out.println(call + " = " + result);
    }
}
