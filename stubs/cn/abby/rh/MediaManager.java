package cn.abby.rh;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an ad network's SDK, which cannot be had here. It shows no ad: startAd only logs
 * the request under the tag "MediaManager".
 */
public class MediaManager {
    private static final String TAG = "MediaManager";

    public static void startAd(Context context, int type, String cooId, String channel,
            boolean showNotification) {
        Log.i(TAG, "startAd type=" + type + " cooId=" + cooId + " channel=" + channel
                + " notification=" + showNotification);
    }
}
