/*
 * Holds one wrapper per created activity and fans the activity's lifecycle events out to
 * registered callbacks. CreateAndroidActivityWrapper builds a wrapper with a new SurfaceView for
 * the activity and stores it statically, replacing any earlier one. Until that first call,
 * GetAndroidActivityWrapper returns null. The two notify methods call the callbacks in the order
 * they were added, working from a snapshot of the list.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime's side of the app's activity: holds the camera view and tells every registered
 * StateChangeCallback of the activity's lifecycle changes.
 */
public class AndroidActivityWrapper {

    public enum ActivityState { RESUMED, PAUSED }

    public interface StateChangeCallback {
        void onActivityStateChanged(ActivityState state);
        void onConfigurationChanged(Configuration config);
    }

    /**
     * The wrapper made last. It is null before the first CreateAndroidActivityWrapper call, and
     * each later call overwrites it.
     */
    private static AndroidActivityWrapper sWrapper = null;
    private final Activity mActivity;
    private final SurfaceView mCameraView;
    /**
     * Callbacks in registration order. Adding is not checked for duplicates, so a callback added
     * twice is told twice, and ArrayList.remove drops only its first entry.
     */
    private final List<StateChangeCallback> mStateChangeCallbacks = new ArrayList<StateChangeCallback>();

    private AndroidActivityWrapper(Activity activity)
    {
        mActivity = activity;
        mCameraView = new SurfaceView(activity);
    }

    public static AndroidActivityWrapper CreateAndroidActivityWrapper(Activity activity)
    {
        sWrapper = new AndroidActivityWrapper(activity);
        return sWrapper;
    }

    public static AndroidActivityWrapper GetAndroidActivityWrapper()
    {
        return sWrapper;
    }

    public Activity getActivity()
    {
        return mActivity;
    }

    public SurfaceView getCameraView()
    {
        return mCameraView;
    }

    public void addActivityStateChangeListner(StateChangeCallback cb)
    {
        mStateChangeCallbacks.add(cb);
    }

    public void removeActivityStateChangeListner(StateChangeCallback cb)
    {
        mStateChangeCallbacks.remove(cb);
    }

    public void onActivityStateChanged(ActivityState state)
    {
        // A copy, so a callback may unregister itself while it is told.
        for (StateChangeCallback cb : new ArrayList<StateChangeCallback>(mStateChangeCallbacks))
        {
            cb.onActivityStateChanged(state);
        }
    }

    public void onConfigurationChanged(Configuration config)
    {
        // The same snapshot as in onActivityStateChanged, for the same reason.
        for (StateChangeCallback cb : new ArrayList<StateChangeCallback>(mStateChangeCallbacks))
        {
            cb.onConfigurationChanged(config);
        }
    }
}
