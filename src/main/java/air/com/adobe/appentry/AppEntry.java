package air.com.adobe.appentry;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adobe.air.AndroidActivityWrapper;

/**
 * The launcher activity's body: creates the runtime's activity wrapper, shows its camera view and
 * hands each lifecycle change on to it.
 */
public class AppEntry extends Activity
{
	private AndroidActivityWrapper mActivityWrapper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivityWrapper = AndroidActivityWrapper.CreateAndroidActivityWrapper(this);
		setContentView(mActivityWrapper.getCameraView());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mActivityWrapper.onActivityStateChanged(AndroidActivityWrapper.ActivityState.RESUMED);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mActivityWrapper.onActivityStateChanged(AndroidActivityWrapper.ActivityState.PAUSED);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mActivityWrapper.onConfigurationChanged(newConfig);
	}
}
