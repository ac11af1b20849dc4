/*
 * Decides whether the foreground task belongs to a browser or a text-sharing app. On first use it
 * asks the PackageManager for default activities that handle a web URL view intent and a
 * plain-text send intent, then merges both lists into one static cache. Each call compares the top
 * running task's package against every cached entry.
 */
package cn.elrimex.adsUtils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class MediaHelper {


	/**
	 * Built lazily by init the first time isRunning sees null and never rebuilt, so apps installed
	 * after that call are not matched.
	 */
	private static List<ResolveInfo> sPackageList;

	private static void init(Context ctx) {
		final PackageManager pm = ctx.getPackageManager();
		// activities that can open a web page

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/"));
		// The list returned here becomes the cache itself and the share activities are appended to
		// it, so a package may appear twice; duplicates only cost extra comparisons.
		sPackageList = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		List<ResolveInfo> shareActivities = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

		jointList(sPackageList , shareActivities);

	}

	private static void jointList(List<ResolveInfo> toBeJointed, List<ResolveInfo> joint) {
		for (ResolveInfo pkg : joint) {
			toBeJointed.add(pkg);
		}

	}


    /**
     * Returns 0 if the foreground app is a browser or a text-sharing app, otherwise 2.
     *
     * @param ctx
     * @param superReturn
     * @return
     */
	public static int isRunning(Context ctx, int superReturn) {
		if (sPackageList == null) {
			init(ctx);
		}

		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks lists the most recent task first, so index 0 is treated as the
		// foreground; superReturn plays no part in the result.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
		if (!taskInfo.isEmpty()) {
			ComponentName topActivity = taskInfo.get(0).topActivity;

            for (ResolveInfo i : sPackageList) {
				if (topActivity.getPackageName().equals(i.activityInfo.packageName)) {
					return 0;
				}
            }

			// top activity is not one of the known packages
			return 2;
		}
        return 2;
	}
}
