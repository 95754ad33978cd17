package com.evteria.FileExpress;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host the way a phone's launcher does: the manifest's launcher activity
 * first, then each activity it starts, until none starts another. Prints the activity on top and
 * saves a screenshot of it (-Dshot=path, default target/launch.png). Run:
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		ShadowEnvironment.setExternalStorageState("mounted");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Intent intent = main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity top = null;
		while (intent != null) {
			top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			intent = shadowOf(top).getNextStartedActivity();
		}
		System.out.println("Top activity: " + top.getClass().getName());
		View view = top.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("shot", "target/launch.png"));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
