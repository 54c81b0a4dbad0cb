/*
 * Starts the app from its package's launch intent and checks the whole chain from that launch. It
 * checks that the launcher is AIRAppEntry and that the static wrapper belongs to the started
 * activity. It checks that the camera view is what the activity shows. It then checks that a
 * registered listener hears pause, resume and a configuration change in that order, and nothing
 * once removed.
 */
package air.com.adobe.appentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import air.com.technotal.shinobisaga.AIRAppEntry;

import com.adobe.air.AndroidActivityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class AppEntryTest {

    private final List<String> heard = new ArrayList<>();

    /**
     * Turns each notice into a string in heard: a state's name such as "PAUSED", or "configuration
     * 2" for a landscape orientation.
     */
    private final AndroidActivityWrapper.StateChangeCallback listener = new AndroidActivityWrapper.StateChangeCallback() {
        @Override
        public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
            heard.add(state.name());
        }

        @Override
        public void onConfigurationChanged(Configuration config) {
            heard.add("configuration " + config.orientation);
        }
    };

    @Test
    public void launcherCreatesTheWrapperAndHandsOnLifecycleChanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // AndroidHost.launch starts whatever class this intent names, so this pins the activity
        // that the rest of the test drives.
        assertEquals(AIRAppEntry.class.getName(),
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());

        ActivityController<? extends Activity> app = AndroidHost.launch();
        Activity activity = app.get();
        // The static lookup returns the last wrapper created; assertSame then proves it was made
        // for this activity.
        AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        assertSame(activity, wrapper.getActivity());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The camera view must be the first child of the content frame.
        assertSame(wrapper.getCameraView(), content.getChildAt(0));

        // Registered after launch, so the resume from setup is not heard and heard starts empty.
        wrapper.addActivityStateChangeListner(listener);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Each step yields one entry, giving three in this order.
        app.pause().resume().configurationChange(landscape);
        // Handled by the activity itself, as the manifest declares: not recreated.
        assertSame(activity, app.get());
        assertEquals(List.of("PAUSED", "RESUMED", "configuration " + Configuration.ORIENTATION_LANDSCAPE), heard);

        wrapper.removeActivityStateChangeListner(listener);
        app.pause().resume();
        // Still three: once removed, the listener hears neither the second pause nor the second
        // resume.
        assertEquals(3, heard.size());
    }
}
