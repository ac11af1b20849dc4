/*
 * Reads and writes ints, booleans and per-event counters in the private shared preferences file
 * named "wallpaper". Each call opens the file again and writes through commit, so a saved value is
 * on disk when the call returns. Event counters use two keys, event + "Count" and event +
 * "LastTime". countEventToday updates both keys, and getTodayEventCount returns the count only
 * while LastTime falls on today, resetting it otherwise. isFirstDayInstalled stores the time of
 * its first call under "installDay".
 */
package cn.elrimex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.elrimex.adsUtils.ads.UmengPart;

import java.util.Calendar;

/**
 * Access to shared preferences
 */
public class PreferenceUtils {
    private static final String TAG = "PreferenceUtils";

    /**
     * Behaves like getInt with a default of 0, so an event that was never counted reads 0.
     */
    public static int getCount(Context context, String event) {
        return getInt(context, event, 0);
    }

    /**
     * Adds one to the int under key, starting from 0, and returns the new value. A key that was
     * never set is stored and returned as 1.
     */
    public static int count(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences("wallpaper",
                Context.MODE_PRIVATE);
        int count = preference.getInt(key, 0);
        count++;
        SharedPreferences.Editor e = preference.edit();
        e.putInt(key, count);
        e.commit();

        return count;
    }

    public static int getInt(Context context, String event, int defaultValue) {
        SharedPreferences preference = context.getSharedPreferences("wallpaper",
                Context.MODE_PRIVATE);
        int count = preference.getInt(event, defaultValue);

        return count;
    }

    public static void saveInt(Context context, String event, int value) {
        SharedPreferences preference = context.getSharedPreferences("wallpaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = preference.edit();
        e.putInt(event, value);
        e.commit();
    }

    public static boolean getBoolean(Context context, String event,
            boolean defaultValue) {
        SharedPreferences preference = context.getSharedPreferences("wallpaper",
                Context.MODE_PRIVATE);
        return preference.getBoolean(event, defaultValue);
    }

    public static void saveBoolean(Context context, String event,
            boolean value) {
        SharedPreferences preference = context.getSharedPreferences("wallpaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = preference.edit();
        e.putBoolean(event, value);
        e.commit();
    }

	/**
	 * The first call stores the current time as the install time and reports two one-time events.
	 * From then on, each call returns true while the current time is within 24 hours either side
	 * of that stored time, so a clock moved back by up to a day still counts as the first day.
	 */
	public static boolean isFirstDayInstalled(Context context) {
        SharedPreferences preference = context.getSharedPreferences("wallpaper",
                Context.MODE_PRIVATE);
        long firstInstallDay = preference.getLong("installDay", 0);
        if (firstInstallDay == 0) {
            SharedPreferences.Editor e = preference.edit();
            firstInstallDay = System.currentTimeMillis();
            e.putLong("installDay", firstInstallDay);
            e.commit();
            UmengPart.event(context, "install",
                    UmengPart.getPackageNameForLog(context));
            UmengPart.event(context, "type", "drawing");
        }
        long timepass = System.currentTimeMillis() - firstInstallDay;
        return timepass <= 24L * 60L * 60L * 1000L
                && timepass >= -24L * 60L * 60L * 1000L;
    }


	/**
	 * Stores the current time as the event's last time and adds one to its count without checking
	 * the day. getTodayEventCount decides later whether that count still belongs to today.
	 */
	public static void countEventToday(Context context, String event) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		SharedPreferences sp = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
		int count = sp.getInt(event + "Count", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(event + "LastTime", calendar.getTimeInMillis());
		editor.putInt(event + "Count", count+1);
		editor.commit();
		Log.v(TAG, event + " at " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + " at count of " + (count+1));
	}

	/**
	 * Returns the count only if the last event fell on today's date. Otherwise, or if the
	 * last time lies in the future, the stored count is set to 0. An event never recorded reads as
	 * time 0.
	 */
	public static int getTodayEventCount(Context context, String event) {
		int ret = 0;
		SharedPreferences sp = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
		long timeLast = getLastEventTime(context, event);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeLast);
		
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		// A last time later than now, for example after the clock was set back, is treated as not
		// today and resets the count.
		if(calendar.after(now)){
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(event + "Count", 0);
			editor.commit();
			Log.v(TAG, "last " + event + " after now, we think count as 0");
		} else {
			// "Same day" means the same year and day of year in the default time zone, so 23:59
			// and 00:01 the next day differ. Only Count is reset and LastTime is kept, so the next
			// countEventToday stores 1.
			if (calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)
					|| calendar.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)){
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt(event + "Count", 0);
				editor.commit();
				Log.v(TAG, "anther day " + event + "count as 0");
			} else {
				ret = sp.getInt(event + "Count", 0);
				Log.v(TAG, "today " + event + " count is " + ret);
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns 0 for an event that was never recorded.
	 */
	public static long getLastEventTime(Context context, String event) {
		SharedPreferences preference = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
		long time = preference.getLong(event + "LastTime", 0);

		return time;
	}

}
