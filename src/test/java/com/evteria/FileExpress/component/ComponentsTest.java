/*
 * Checks two point bars and the notification helper. A bar's dot state is read from the resource
 * its background was created from. A PointBar moved to point 3 shows the selected dot there and
 * the normal one at 0, and selecting -1 on a PointBarTwo leaves its first dot normal. The helper
 * is posted once persistent and once not, and each time the shown notification must use the given
 * RemoteViews and be auto-cancelled only when not persistent.
 */
package com.evteria.FileExpress.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.kuaichuandashi22.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

	final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Robolectric's shadow records which drawable resource the background came from, e.g.
	 * ft_point_sel for the selected dot.
	 */
	static int dot(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void pointBarsMoveTheMarkAndClearIt() {
		PointBar bar = new PointBar(ctx) {
		};
		bar.setCurrentPoint(3);
		assertEquals(R.drawable.ft_point_nor, dot(bar.getChildAt(0)));
		assertEquals(R.drawable.ft_point_sel, dot(bar.getChildAt(3)));
		PointBarTwo two = new PointBarTwo(ctx, 1, 0, 2);
		// -1 names no point, so the first dot must stay normal.
		two.selectPoint(-1);
		assertEquals(R.drawable.ft_point_nor, dot(two.getChildAt(0)));
	}

	@Test
	public void notificationShowsItsOwnViewAndOnlyAPersistentOneOutlivesATap() {
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews view = new RemoteViews(ctx.getPackageName(), android.R.layout.simple_list_item_1);
		for (boolean persistent : new boolean[] { true, false }) {
			assertTrue(new NotificationHelper(ctx, new Intent(), 1, "快传", "", null, persistent, view).post());
			Notification shown = shadowOf(manager).getAllNotifications().get(0);
			assertSame(view, shown.contentView);
			// FLAG_AUTO_CANCEL is set exactly when the notification is not persistent, so only the
			// persistent one outlives a tap.
			assertEquals(!persistent, (shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		}
	}
}
