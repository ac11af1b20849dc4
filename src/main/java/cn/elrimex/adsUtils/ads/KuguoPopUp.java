/*
 * Implements PopUpPart. When the network is on, it logs an analytics event and then starts an ad
 * through the imported media manager. close does nothing, and the gap is fixed at 1800.
 */
package cn.elrimex.adsUtils.ads;

import android.content.Context;

import cn.abby.rh.MediaManager;
import cn.elrimex.adsUtils.adsparts.PopUpPart;
import cn.elrimex.utils.NetUtils;

public class KuguoPopUp implements PopUpPart{
	@Override
	public void popUp(Context context) {
		final String cooID = "YOUR_KUGUO_COO_ID";
		if (!NetUtils.isNetOn(context)) {
			return;
		}
		
		UmengPart.event(context, "kuguoM");
		MediaManager.startAd(context, 4, cooID, "all", true);
	}
	
	@Override
	public void close(Context context) {
		
	}
	
	@Override
	public long getPopGap() {
		return 1800;
	}
}
