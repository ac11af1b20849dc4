/*
 * Reports whether Wi-Fi or mobile data is in the CONNECTED state, asking ConnectivityManager about
 * each type in turn. Either one being connected gives true, and no other network types are
 * checked.
 */
package cn.elrimex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    public static boolean isNetOn(Context context) {
        boolean isNetOn =false;

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A type the device lacks, such as mobile data on a Wi-Fi-only tablet, has no info.
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only CONNECTED counts, so a network that is still connecting reads as off.
        if (info != null && NetworkInfo.State.CONNECTED == info.getState()) {
            isNetOn =true;
        }

        info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && NetworkInfo.State.CONNECTED == info.getState()) {
            isNetOn =true;
        }

        return isNetOn;
    }

}
