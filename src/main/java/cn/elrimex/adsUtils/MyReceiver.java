/*
 * Receives broadcasts and, while the network is on, starts MyService in full mode rather than
 * init-only.
 */
package cn.elrimex.adsUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.elrimex.utils.NetUtils;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (NetUtils.isNetOn(ctx)) {
				MyService.startService(ctx, false);
		}
	}
}
