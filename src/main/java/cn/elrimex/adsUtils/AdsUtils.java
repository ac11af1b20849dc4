/*
 * Ad helpers for activities in which only isAdsHide does real work, reading the hideAds flag from
 * the app's shared preferences; the banner, float and hide methods have empty bodies, and hasVideo
 * always returns false.
 */
package cn.elrimex.adsUtils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.elrimex.activities.App;

public class AdsUtils {
	public static final String TAG = "AdsUtils";
	/*********************** hide all ads modules **************************************/

	private static final String HIDE_ADS = "hideAds";

	/*********************** disable/hide ads code **************************************/

	public static boolean isAdsHide() {
		// Reads the same preference file as App.getPreferences, and the flag defaults to false, so
		// ads count as visible until something stores true.
		boolean ret = App.getInstance().getSharedPreferences(
				App.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(HIDE_ADS, false);
		Log.i(TAG, "disable the ads = " + ret);
		return ret;
	}

	public static void tryHideAds(final Activity activity) {
	}

	public static boolean hasVideo() {
		return false;
	}

	public static void initBannerAds(Activity context, boolean gone) {
	}

	public static void destoryBannerAds() {

	}

	public static void playFloatVideo(Activity act) {
	}
	
	public static void stopFloatVideo(Activity act) {
	}

	public static void addFloatAds(Activity act) {
	}
}
