/*
 * Posts and clears one app notification whose id is the app_name string resource, so a new post
 * replaces the previous one. Only the seven-argument showNotification builds anything; the shorter
 * overloads have empty bodies. The static cannotremove flag records whether the last post was
 * sticky, and clearNotification reads it.
 */
package cn.elrimex.adsUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.elrimex.livewallpaper.menhuanshouhui128.R;

public class NotificationUtils {
    private static boolean cannotremove = false;


	public static void showNotification(Context context) {
	}

	public static void showNotification(Context context, String shortMessage, String title, String content,
			int drawable) {
	}

	public static void showNotification(Context context, String shortMessage, String title, String content,
			int drawable, boolean cannotremove, Intent intent) {
        NotificationUtils.cannotremove = cannotremove;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(drawable, shortMessage, System.currentTimeMillis());

		if (cannotremove) {
			// FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all
			// action.
			notification.flags = Notification.FLAG_NO_CLEAR;
		}

		// A tap launches the given intent as an activity through a PendingIntent with request code
		// 0.
		notification.setLatestEventInfo(context, title, content, PendingIntent.getActivity(context, 0, intent, 0));
		notificationManager.notify(R.string.app_name, notification);
	}


	public static void clearNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (cannotremove) {
            // When the last post was sticky, it is first replaced by a plain notification with the
            // same id and empty text; the cancel below then removes that one.
            Notification notification = new Notification(R.drawable.message, "", System.currentTimeMillis());
            notification.setLatestEventInfo(context, "", "", PendingIntent.getActivity(context, 0, new Intent(), 0));
            notificationManager.notify(R.string.app_name, notification);
        }
        notificationManager.cancel(R.string.app_name);
	}

}
