/*
 * Decides whether to show one push ad now, and records each push that is sent. checkAndPush runs
 * its gates in order: the network is on, the current time is inside the day's allowed window,
 * today's count is below the daily cap from AdsConfig, and enough time has passed since the last
 * push. Only then does it ask AdsParts for a push and call recordPush. The last push time and
 * today's count live in the default SharedPreferences and are shared by getTodayCount, recordPush
 * and is2HoursSinceLastPush, while the disable flag lives in a separate file named wallpaper.
 * getNextPushTime maps a time onto a fixed daily schedule of 9:15, 12:15 and 20:30.
 */
package cn.elrimex.adsUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.elrimex.activities.App;
import cn.elrimex.adsUtils.ads.AdsConfig;
import cn.elrimex.adsUtils.adsparts.AdsParts;
import cn.elrimex.utils.NetUtils;

import java.util.Calendar;

public class PushAdsUtils {

	private static final String TAG = "PushAdsUtils";
	
	/**
	 * Preference keys: LAST_TIME holds the epoch milliseconds of the last push, and
	 * TODAY_PUSH_COUNT holds the number of pushes made on that day.
	 */
	private static final String LAST_TIME = "lastTime";
	private static final String TODAY_PUSH_COUNT = "pushCountToday";
	/**
	 * This key is read and written in the wallpaper preferences file, not in the default file that
	 * holds the count and time.
	 */
	public static final String DISABLE_ADS = "DISABLE_PUSH_ADS";
	
	private static final boolean DISABLE_WEEKEND = true;
	
	/**
	 * Stays false until disableAds has run on this device.
	 */
	public static boolean isPushDisable(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
    	boolean ads_disabled = prefs.getBoolean(DISABLE_ADS, false);
    	return ads_disabled;
	}
	
	public static void disableAds(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DISABLE_ADS, true);
        // commit writes synchronously, so a call to isPushDisable right after it reads true.
        editor.commit();
	}
	
	/**
	 *  1检测网络 
	 *  2检测时间节点
	 */
	public static void checkAndPush(Context context, boolean checkNet) {

		// Each gate logs and returns early, and the time and count are stored only when every gate
		// passes.
		if (!NetUtils.isNetOn(context)) {
			Log.v(TAG, "net is not on, not push");
			return;
		}
		
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		if (!isValidTime(now)) {
			Log.v(TAG, "not valid time, skip");
			return;
		}
		
		// getTodayCount also writes 0 back when the last push was on another day, so the cap
		// applies per calendar day.
		int todayCount = getTodayCount();
		if (todayCount >= AdsConfig.getTotalPushTimesEveryDay()) {
			Log.v(TAG, "today is count " + todayCount + " > " + AdsConfig.getTotalPushTimesEveryDay() + " times, skip");
			return;
		}
		// Example: with the default gap of 7,200,000 ms, a push at 10:00 blocks further pushes
		// until just after 12:00.
		if (!is2HoursSinceLastPush(now)) {
			Log.v(TAG, "last push not before 2 hours, skip");
			return;
		}
		AdsParts.getInstance().getAPush(context, todayCount);
		// getAPush returns nothing here, so the push is recorded as soon as that call returns.
		recordPush();
	}
	
	/**
	 * 计算给定时间之后的下一个推送时间点
	 */
	public static Calendar getNextPushTime(Calendar preCall) {
		// Works on a new Calendar, so the caller's preCall keeps its value.
		Calendar ret = Calendar.getInstance();
		ret.setTimeInMillis(preCall.getTimeInMillis());
		int hour = ret.get(Calendar.HOUR_OF_DAY);
		int minute = ret.get(Calendar.MINUTE);
		
		// Example: 21:00 moves to 9:15 the next day, 15:00 gives 20:30, 10:00 gives 12:15 and 8:00
		// gives 9:15 the same day. A boundary time belongs to the later slot, so exactly 12:15
		// gives 20:30.
		if (hour > 20 || hour == 20 && minute >= 30 ) {
			ret.add(Calendar.DAY_OF_MONTH, 1);
			ret = setMorningCall(ret);
			
		}
		else if (hour > 12 || hour == 12 && minute >= 15) {
			ret = setEveningCall(ret);
			
		} 
		else if (hour > 9 || hour == 9 && minute >= 15) {
			ret = setNoonCall(ret);
			 
		} else { //every morning
			
			ret = setMorningCall(ret);
			
		}
		
		return ret;
	}

	/**
	 * Sets 9:15 on the calendar's own date, keeping its seconds and milliseconds, and returns the
	 * same instance it changed.
	 */
	public static Calendar setMorningCall(Calendar ret) {
		ret.get(Calendar.DAY_OF_WEEK);
		boolean weekend = false;
		
		if (weekend)
			setNoonCall(ret);
		else
			ret.set(ret.get(Calendar.YEAR), ret.get(Calendar.MONTH),ret.get(Calendar.DAY_OF_MONTH), 9, 15);
		return ret;
	}

	private static Calendar setNoonCall(Calendar ret) {
		// Sets 12:15 on the same date, then returns the same changed instance.
		ret.set(ret.get(Calendar.YEAR), ret.get(Calendar.MONTH),ret.get(Calendar.DAY_OF_MONTH), 12, 15);
		return ret;
	}

	/**
	 * weekend is false here, so this sets 20:30 on the same date.
	 */
	private static Calendar setEveningCall(Calendar ret) {
		ret.get(Calendar.DAY_OF_WEEK);
		boolean weekend = false;
		
		if (weekend)
			ret.set(ret.get(Calendar.YEAR), ret.get(Calendar.MONTH),ret.get(Calendar.DAY_OF_MONTH), 21, 30);
		else
			ret.set(ret.get(Calendar.YEAR), ret.get(Calendar.MONTH),ret.get(Calendar.DAY_OF_MONTH), 20, 30);
		
		return ret;
	}

	/**
	 * DAY_OF_WEEK counts 1 as Sunday and 2 to 6 as Monday to Friday, and time is minutes since
	 * midnight. Example: Saturday 10:00 is 600, below 630, so it returns false, and Tuesday 22:45
	 * is 1365, above 1350, so it also returns false. The end times themselves are still allowed.
	 */
	private static boolean isValidTime(Calendar nowCalendar) {
		int dayofWeek = nowCalendar.get(Calendar.DAY_OF_WEEK);
		int hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = nowCalendar.get(Calendar.MINUTE);
		Log.v(TAG, "now is dayofWeek " + dayofWeek + " " + hour + ":" + minute);
		int time = hour * 60 + minute;
		
		// 周一至周五8:00起，其余10:30起；周日至周二22:30止，其余23:00止
		if (dayofWeek >= 2 && dayofWeek <= 6)
			if (time < 8 * 60)
				return false;
		
		if (!(dayofWeek >= 2 && dayofWeek <= 6))
			if (time < 10 * 60 + 30)
				return false;
		
		if (dayofWeek >= 1 && dayofWeek <= 3)
			if (time > 22 * 60 + 30)
				return false;
		
		if (!(dayofWeek >= 1 && dayofWeek <= 3))
			if (time > 23 * 60)
				return false;
		
		return true;
	}

	private static boolean is2HoursSinceLastPush(Calendar nowCalendar) {
		long now = System.currentTimeMillis();
		long timeMills_last = getLastPushTime();
		
		// A stored time later than now, as after the clock is set back, counts as a long enough
		// gap instead of blocking pushes until the clock catches up.
		if (timeMills_last > now) { //时间混乱
			return true;
		}
		
		// getPushGapTime returns milliseconds. When nothing is stored, the last time is 0, so this
		// test passes. A gap of exactly the limit still waits.
		if (timeMills_last + AdsConfig.getPushGapTime() < now) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Counts today's pushes by the day of the stored last push time; no separate date is stored.
	 */
	private static int getTodayCount() {
		int ret = 0;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
				
		long timeLast = getLastPushTime();
		Calendar calendar_last = Calendar.getInstance();
		// When no push is stored, timeLast is 0, the epoch, which lies in another year, so the
		// count is reset.
		calendar_last.setTimeInMillis(timeLast);
		
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		
		// Both reset branches write 0 back, so recordPush, which reads the raw stored value,
		// counts up from 0. Days are compared by YEAR and DAY_OF_YEAR.
		if (calendar_last.after(now)) { // 上次时间大于现在，这次的数目当做第一次
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(TODAY_PUSH_COUNT, 0);
	        editor.commit();
	        Log.v(TAG, "last push after now, we think count as 0");
			return 0;
		} else if (calendar_last.get(Calendar.YEAR) != now.get(Calendar.YEAR)
				|| calendar_last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(TODAY_PUSH_COUNT, 0);
		        editor.commit();
		        Log.v(TAG, "anther day count as 0");
				return 0;
		}
		else {
			ret = prefs.getInt(TODAY_PUSH_COUNT, 0);
		}

		return ret;
	}
	
	/**
	 * The time and the incremented count go out in one commit. Example: a stored count of 1
	 * becomes 2, and the log shows 2.
	 */
	private static void recordPush() {
		
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTimeInMillis(System.currentTimeMillis());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		int count = prefs.getInt(TODAY_PUSH_COUNT, 0);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(LAST_TIME, nowCalendar.getTimeInMillis());
		editor.putInt(TODAY_PUSH_COUNT, ++count);
        editor.commit();
        
        Log.v(TAG, "push at " + nowCalendar.get(Calendar.DAY_OF_MONTH) + " " +
        		nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" +
        		nowCalendar.get(Calendar.MINUTE) + " at count of " +
        		count);
	}

	private static long getLastPushTime() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // Gives 0 when no push has been recorded yet.
        long timeMills_last = prefs.getLong(LAST_TIME, 0);
        return timeMills_last;
	}


}
