/*
 * Reads the default display's metrics through the App instance on every call, so the sizes follow
 * rotation. On a landscape 800 by 480 screen, getScreenWidth gives 480 and
 * getScreenWidthAccordingOrientation gives 800.
 */
package cn.elrimex.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.elrimex.activities.App;

/**
 * Sizes of the App's display. getScreenWidth and getScreenHeight are the portrait sizes whatever
 * the orientation; the ...AccordingOrientation ones are the current sizes.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        DisplayMetrics dm = getMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = getMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidthAccordingOrientation() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeightAccordingOrientation() {
        return getMetrics().heightPixels;
    }

    private static DisplayMetrics getMetrics() {
        // A fresh DisplayMetrics is filled on each call, so nothing is kept between calls.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
