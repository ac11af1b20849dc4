/*
 * Wraps the analytics calls: a check of the manifest app key, plain and rated event logging, a
 * decode event that carries package names, and a package name with its channel suffix removed for
 * logs.
 */
package cn.elrimex.adsUtils.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.elrimex.adsUtils.adsparts.AdsParts;
import cn.elrimex.adsUtils.adsparts.CommonPart;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengPart implements CommonPart {
	
	@Override
	public boolean vervify (Context context) {
		// Returns true only when the application metadata holds an UMENG_APPKEY equal to the
		// expected string.
		ApplicationInfo ai = AdsParts.getApplicationInfo(context);

		if (ai != null) {
			if (ai.metaData.getString("UMENG_APPKEY").equals("YOUR_UMENG_APPKEY"))
				return true;
		}
		return false;
	}
	
	public static final void event(Context context, String eventName) {
		MobclickAgent.onEvent(context, eventName);
	}
	
	public static final void event(Context context, String eventName, String rate) {
		MobclickAgent.onEvent(context, eventName, rate);
	}
	
	public static final void decode(Context context, String para, String cp) {
		String oldP = "cn.elrimex.livewallpaper.menhuanshouhui128";

		// init hashMap
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		//original compnent
		hashMap.put("op", oldP);
		// The event pairs a fixed package name with the running app's package name, under the keys
		// op and np.
		hashMap.put("np", context.getPackageName());
		
		String ext = "anzhuo";
		if (ext != null) {
			hashMap.put("ext", ext);
		}
		
		//extra paras
		if (para != null) 
			hashMap.put(para, cp);

		MobclickAgent.onEvent(context, "decode", hashMap);
	}
	
	public static final String getPackageNameForLog(Context context) {
		String packagename = context.getPackageName();
		// Example: in com.x.app.a123b the last part a123b matches the pattern, so the result is
		// com.x.app. In com.x.app.main the last part does not match, so the name is kept whole.
		String end = packagename.substring(packagename.lastIndexOf('.') + 1);

		// 去掉渠道后缀
		if(end.equals("appjoy"))
			packagename = packagename.substring(0, packagename.lastIndexOf('.'));
		else if(end.matches("a[0-9][0-9][0-9][a-zA-Z]?"))
			packagename = packagename.substring(0, packagename.lastIndexOf('.'));
		return packagename;
	}
}
