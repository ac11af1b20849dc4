package cn.elrimex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    /**
     * True when either Wi-Fi or mobile data is connected. Both are checked, with no early return.
     */
    public static boolean isNetOn(Context context) {
        boolean isNetOn =false;

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();
        if (NetworkInfo.State.CONNECTED == state) {
            isNetOn =true;
        }

        state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                .getState();
        if (NetworkInfo.State.CONNECTED == state) {
            isNetOn =true;
        }

        return isNetOn;
    }

}
