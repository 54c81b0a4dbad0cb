package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.adobe.air.AndroidActivityWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The Android host's part under Robolectric: a device with the stand-in cameras, the app started
 * as Android starts it (the launch intent of its package), and the camera view's surface
 * callbacks, which Robolectric does not fire itself.
 */
public final class AndroidHost {

    private AndroidHost() {}

    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        CameraStandIn.install(context.getSystemService(CameraManager.class));
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, launcher).setup();
    }

    /** Runs the main looper's clock on, delivering what falls due, such as camera frames. */
    public static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void previewSurface(boolean created) {
        SurfaceView view = AndroidActivityWrapper.GetAndroidActivityWrapper().getCameraView();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(view.getHolder());
            } else {
                callback.surfaceDestroyed(view.getHolder());
            }
        }
    }
}
