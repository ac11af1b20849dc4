/*
 * Adds a given View to the screen as a non-focusable window of a chosen size at the top centre,
 * and removes it again. Both methods get WindowManager from the application context, so any
 * Context can be passed.
 */
package cn.elrimex.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class InflatViewUtils {

    public static void inflateView(Context context, View view, int width, int height) {
        /**
         * 在我们的手机上显示悬浮窗
         */
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // 设置悬浮窗口类型
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // 设置悬浮窗口大小
        wmParams.width = width;
        wmParams.height = height;
        // 设置悬浮窗口不可聚焦，并在显示时点亮屏幕
        wmParams.flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // TOP together with CENTER places the window at the top edge, centred horizontally.
        wmParams.gravity = Gravity.CENTER | Gravity.TOP;
        // 添加到我们的手机上显示
        wm.addView(view, wmParams);
    }

    public static void removeView(Context context, View view) {
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        try {
            // Errors, such as removing a view that is not attached, are printed and swallowed.
            wm.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
