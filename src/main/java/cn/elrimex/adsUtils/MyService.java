/*
 * Background service that runs the ad cycle. Each start runs a popup check and a push check unless
 * it is the first install day or an init-only start, then books the next wake-up with AlarmManager
 * and stops itself, at once or after 30 seconds. startService launches it only when push or popup
 * is allowed, and the static onlyInit flag set there is read and cleared by the next
 * onStartCommand. The alarm's PendingIntent starts the service directly, so the cycle repeats
 * without going through startService.
 */
package cn.elrimex.adsUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import cn.elrimex.adsUtils.adsparts.AdsParts;
import cn.elrimex.utils.PreferenceUtils;

import java.util.Calendar;

public class MyService extends Service {
	private static final String TAG = "MyService";

	private static MyService instance;
	/**
	 * Shared between the static starter and the running instance; only startService sets it true
	 * and only onStartCommand clears it, so a later start with false cannot cancel a pending
	 * init-only request.
	 */
	private static boolean onlyInit = false;
	private final IBinder mBinder = new Binder();

	private static final boolean DEBUG = false;

	public static void startService(Context context, boolean onlyInit) {
		if (onlyInit) {
			MyService.onlyInit = true;
		}
		if (hasPush(context) || hasPopUpAnyTime(context)) {
			context.startService(new Intent(context, MyService.class));
		}
	}

	public static MyService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean stopserverAtOnce = false;
		// on the first day after install no ads are shown, only the next start is scheduled
		if (PreferenceUtils.isFirstDayInstalled(this)) {
			stopserverAtOnce = true;
			onlyInit = false;
		} else {
			if (onlyInit) {
				stopserverAtOnce = true;
				onlyInit = false;
			} else {
				PopupAdsUtils.checkAndPop(this, true);
				checkPushWhenNotDisable();
			}
		}
		scheduleNextStart();
		if (stopserverAtOnce) {
			// if only initiate server, then stop server
			stopSelf();
		} else {
			// stop the service after 30 seconds
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					stopSelf();
				}
			}, 30 * 1000);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void scheduleNextStart() {
		Calendar n = Calendar.getInstance();
		n.setTimeInMillis(System.currentTimeMillis());
		Calendar np = null;
		// The popup time is considered only while popups are allowed and today's quota is not used
		// up; otherwise np stays null and the push time is used.
		if (hasPopUpAnyTime(this) && !PopupAdsUtils.hasPopupEnoughToday(this)) {
			np = PopupAdsUtils.getNextPopupTime(n);
		}

		Calendar nu = PushAdsUtils.getNextPushTime(n);
		// Takes the earlier of the two times, preferring the popup time on a tie. For example, a
		// popup due in 4 minutes and a push due in 1 hour give an alarm 4 minutes out.
		if (np != null && !nu.before(np)) {
			n = np;
		} else {
			n = nu;
		}
		Intent i = new Intent(this, MyService.class);
		// The same component, request code 0 and no flags give a matching PendingIntent every
		// time, so AlarmManager.set replaces the earlier alarm instead of adding one.
		PendingIntent sender = PendingIntent.getService(this, 0, i, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, n.getTimeInMillis(), sender);
	}

	private void checkPushWhenNotDisable() {
		if (hasPush(this)) {
			PushAdsUtils.checkAndPush(this, true);
		}
	}

	private static boolean hasPush(Context context) {
		return !PushAdsUtils.isPushDisable(context) && AdsParts.getInstance().hasPush();
	}

	private static boolean hasPopUpAnyTime(Context context) {
		// Popups share the push-disable switch with pushes, so disabling push also stops popups.
		return !PushAdsUtils.isPushDisable(context) && AdsParts.getInstance().hasPopup();
	}
}
