/*
 * Shows one View as a translucent floating window across the top of the screen through
 * WindowManager. The static view_obj holds the most recently shown view. show calls close first,
 * which removes that view if it is still shown, and then adds the new one. params is a single
 * static LayoutParams that every show call reuses.
 */
package cn.elrimex.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class FloatAdsUtils {
    private static float x = 0, y = 200;
    private static WindowManager wm = null;
    /**
     * This field is public and shared, so changes made elsewhere carry into the next show call,
     * except for the fields that show sets again.
     */
    public static LayoutParams params = new LayoutParams();
    private static View view_obj = null;

    private static void show(Context context, View floatingViewObj) {
        close(context);
        view_obj = floatingViewObj;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 设置LayoutParams(全局变量）相关参数
        params.type = LayoutParams.TYPE_PHONE; // 设置窗口类型
        params.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明

        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;

        // 设置悬浮窗口长宽数据：宽度占满，高度自适应
        params.width = MarginLayoutParams.FILL_PARENT;
        params.height = MarginLayoutParams.WRAP_CONTENT;
        params.alpha = 0.8f;

        // 调整悬浮窗显示的停靠位置为顶部水平居中
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // 显示myFloatView图像
        wm.addView(floatingViewObj, params);
    }

    /**
     * Removes the view only while it is still shown, and view_obj keeps pointing at it afterwards.
     */
    public static void close(Context context) {
        if (view_obj != null && view_obj.isShown()) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(view_obj);
        }
    }

    public static void showFloatBanner(Context context) {
    }

}
