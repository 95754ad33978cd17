/*
 * Posts or refreshes one status-bar notification that opens the given intent when tapped. The
 * first post builds the Notification and PendingIntent. Later posts reuse the same object, refresh
 * its content and notify again under the same id, which replaces what is shown. A RemoteViews, if
 * one is given, takes the place of the standard title and text layout.
 */
package com.evteria.FileExpress.component;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.kuaichuandashi22.R;

public final class NotificationHelper {

    private Context context;
    private PendingIntent pendingIntent;
    private int iconResId;
    private Intent intent;
    /**
     * Every instance posts under this same id, so one helper's notification replaces another's.
     */
    private int notificationId = 1090723;
    private String text;
    private String title;
    private android.app.Notification notification;
    private boolean persistent;
    private NotificationCallback callback;
    private RemoteViews contentView;
    private NotificationManager notificationManager;

    /**
     * The icon is always the app icon resource. The Notification itself is built lazily on the
     * first post, not here.
     */
    public NotificationHelper(Context context, Intent intent, int id, String title, String text, NotificationCallback callback, boolean persistent, RemoteViews content) {
        super();

        this.context = context;
        this.intent = intent;
        this.iconResId = R.drawable.icon;
        this.title = title;
        this.text = text;
        this.persistent = persistent;
        this.callback = callback;
        this.contentView = content;

        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    public final boolean post() {
        try {

            Notification notification = this.notification;

            if (notification == null) {
                // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent
                // is kept but gets this intent's extras.
                this.pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // The timestamp is taken only here, so later posts keep the time of the first one.
                notification = this.notification = new Notification(this.iconResId, this.title, System.currentTimeMillis());
            }
            if (pendingIntent != null) {
                if (contentView == null) {
                    notification.tickerText = this.title;
                    notification.setLatestEventInfo(this.context, this.title, this.text, this.pendingIntent);
                } else {
                    // With a custom view, title and text are passed as null and the standard
                    // layout is then replaced by contentView. The call still attaches the pending
                    // intent as the tap action.
                    this.notification.setLatestEventInfo(context, null, null, this.pendingIntent);
                    notification.contentView = this.contentView;
                }
            }
            // Without persistent, FLAG_AUTO_CANCEL makes a tap remove the notification; with it the
            // flag is cleared.
            if (this.persistent) {
                notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
            } else
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            this.notificationManager.notify(this.notificationId, notification);
            return true;
        } catch (Exception ex) {}
        return false;
    }

}
