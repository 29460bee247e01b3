package com.telvalia.culturedictionary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivitiesTest extends AppTest {

	/** Every activity of the manifest opens with the extras its callers pass. */
	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		assertEquals(17, activities.length);
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setClassName(app, info.name).putExtra("id", "1").putExtra("msg", "京剧")
					.putExtra("type", "模糊检索").putExtra("Tag", "nickname").putExtra("tel", "13800138000")
					.putExtra("verify", "1234");
			Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
					.setup().get();
			waitFor(() -> true);
			assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
		}
	}
}
