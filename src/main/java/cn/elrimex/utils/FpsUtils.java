package cn.elrimex.utils;

import android.util.Log;

public class FpsUtils {
    private long lastFrameTime = 0;

    /**
     * The first call only records the time. Later calls log 1000 / elapsed ms; for example a 40 ms
     * gap logs 25, and a gap under 1 ms counts as 1 ms.
     */
    public void log() {
        if (lastFrameTime == 0) {
            lastFrameTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            Log.v("FPS", "" + (1000 / Math.max(1, now - lastFrameTime)));
            lastFrameTime = now;
        }
    }

    /**
     * Logs at most once per sec seconds. The timestamp moves only when a message is logged, and it
     * is shared with log().
     */
    public void logAsec(String tag, String message, int sec) {
        if (lastFrameTime == 0) {
            lastFrameTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            if ((now - lastFrameTime) > (sec * 1000)) {
                Log.v(tag, message);
                lastFrameTime = now;
            }
        }
    }
}
