/*
 * Shows popup ads under a daily cap and a minimum gap between popups. Each successful popup is
 * recorded as a poEvent through PreferenceUtils, which also supplies today's count and the last
 * event time. checkAndPop checks both limits, asks AdsParts to show the popup and records the
 * event only when it succeeds. getNextPopupTime feeds MyService's alarm, and the cap and gap come
 * from AdsConfig.
 */
package cn.elrimex.adsUtils;

import android.content.Context;
import android.util.Log;

import cn.elrimex.activities.App;
import cn.elrimex.adsUtils.ads.AdsConfig;
import cn.elrimex.adsUtils.adsparts.AdsParts;
import cn.elrimex.utils.NetUtils;
import cn.elrimex.utils.PreferenceUtils;

import java.util.Calendar;

public class PopupAdsUtils {
    private static final String PopupEvent = "poEvent";

    /**
     * Returns a copy of now moved forward by 24 hours on the first install day, by 8 hours when
     * offline, and by 4 minutes otherwise; for example, 10:00 online after day one gives 10:04.
     */
    public static Calendar getNextPopupTime(Calendar now) {
        Calendar ret = Calendar.getInstance();
        ret.setTimeInMillis(now.getTimeInMillis());
        if (PreferenceUtils.isFirstDayInstalled(App.getInstance())) {
            ret.add(Calendar.HOUR, 24);
        } else {
            if (!NetUtils.isNetOn(App.getInstance())) {
                ret.add(Calendar.HOUR, 8);
            } else {
                ret.add(Calendar.MINUTE, 4);
            }
        }
        return ret;
    }

    public static boolean hasPopupEnoughToday(Context context) {
        int today_count = PreferenceUtils.getTodayEventCount(context, PopupEvent);
        boolean ret = (today_count >= AdsConfig.getTotalPopTimeEveryDay());
        Log.d(App.POP_TAG, "hasPopupEnoughToday: " + ret);
        return ret;
    }

    public static void checkAndPop(Context context, boolean fromMyService) {
        // calculate time stamp
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        //get today count
        int today_count = PreferenceUtils.getTodayEventCount(context, PopupEvent);
        // App.POPUP_IGNORE_TIMES bypasses the daily cap, but the gap check below still applies.
        if (!App.POPUP_IGNORE_TIMES && today_count >= AdsConfig.getTotalPopTimeEveryDay()) {
            Log.d(App.POP_TAG, "today has count " + today_count + " >= " + AdsConfig.getTotalPopTimeEveryDay() + " times, skip");
            return;
        }

        if (!isEnoughGapSinceLastPopup(context, now)) {
            Log.d(App.POP_TAG, "not enough gap, skip");
            return;
        }

        boolean suc = AdsParts.getInstance().showPopup(context, today_count);

        if (suc) {
            // count on success
            PreferenceUtils.countEventToday(context, PopupEvent);
        }
    }

    private static boolean isEnoughGapSinceLastPopup(Context context, Calendar now) {
        long lastPopupTime = PreferenceUtils.getLastEventTime(context, PopupEvent);
        long nowTime = now.getTimeInMillis();
        // Passes when now is at least AdsConfig.getPopGap past the last popup; with TEST_POPUP on,
        // any recorded popup with a time above 0 blocks further ones.
        return !(App.TEST_POPUP && lastPopupTime > 0) && (nowTime >= lastPopupTime + AdsConfig.getPopGap());
    }

    // check the condition which can popup
    public static boolean isPopupAnyTimeConditionOk(Context context) {
        // True only when MediaHelper finds a browser or text-sharing app in the foreground.
        return 0 == MediaHelper.isRunning(context, 0);
    }
}
