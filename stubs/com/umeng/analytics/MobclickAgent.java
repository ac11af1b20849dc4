package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the Umeng analytics SDK, which cannot be had here. It sends nothing: each call
 * only logs what it is given under the tag "MobclickAgent".
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onError(Context context) {
        Log.i(TAG, "onError " + context.getPackageName());
    }

    /**
     * Umeng uses this value as the background gap after which a new session starts, but here it is
     * only logged.
     */
    public static void setSessionContinueMillis(long millis) {
        Log.i(TAG, "setSessionContinueMillis " + millis);
    }

    public static void updateOnlineConfig(Context context) {
        Log.i(TAG, "updateOnlineConfig " + context.getPackageName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        Log.i(TAG, "onEvent " + eventId + " " + map);
    }
}
