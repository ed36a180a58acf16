/*
 * Finds the launcher entry through the package manager, builds that activity with the resolved
 * intent, makes it visible and draws its decor view into a bitmap the size of the window. The
 * media provider is registered first, as in the gallery tests.
 */
package com.melvanor.photogridbuilder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

/**
 * The start, with Robolectric as the host: left out of the normal test run. It starts the
 * manifest's launcher activity and writes what the screen shows to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

	@Test
	public void start() throws Exception {
		// Registered before the activity starts, so any media query it makes at launch has a
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match from a query limited to this package; an empty result throws here.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// The class is loaded by name and checked to be an Activity before it is built.
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// visible() attaches the window, so the decor view is laid out with a real size before
		// drawing.
		Activity activity = Robolectric.buildActivity(type, launch).setup().visible().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory of the test run, and the target folder
		// must already exist for the stream to open.
		File out = new File("target/start-screen.png");
		FileOutputStream stream = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Started " + type.getName() + "; screen written to " + out.getAbsolutePath());
	}
}
