package standin;

import android.graphics.Canvas;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;

/**
 * Part of the camera device stand-in: while a repeating request runs, draws a frame on each of its
 * target surfaces every 33 ms of the main looper's clock, until it is stopped or the session closes.
 */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
public class ShadowCaptureSessionStandIn extends ShadowCameraCaptureSessionImpl {

    private static final long FRAME_INTERVAL_MS = 33;
    private final Handler frames = new Handler(Looper.getMainLooper());
    private CaptureRequest repeating;

    /** The last request that the session was set to repeat, or null. */
    public CaptureRequest repeatingRequest() {
        return repeating;
    }

    @Implementation
    @Override
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback listener, Handler handler)
            throws CameraAccessException {
        frames.removeCallbacksAndMessages(null);
        repeating = request;
        frames.post(new Runnable() {
            @Override
            public void run() {
                for (Surface target : request.getTargets()) {
                    Canvas canvas = target.lockCanvas(null);
                    target.unlockCanvasAndPost(canvas);
                }
                frames.postDelayed(this, FRAME_INTERVAL_MS);
            }
        });
        return super.setRepeatingRequest(request, listener, handler);
    }

    @Implementation
    protected void stopRepeating() {
        frames.removeCallbacksAndMessages(null);
    }

    @Implementation
    @Override
    protected void close() {
        stopRepeating();
        super.close();
    }
}
