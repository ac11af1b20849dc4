/*
 * Supplies the daily caps and gap times for push and pop-up ads, worked out from what AdsParts
 * reports.
 */
package cn.elrimex.adsUtils.ads;

import cn.elrimex.adsUtils.adsparts.AdsParts;

public class AdsConfig {
	
	/**
	 * 0 means not yet computed, and the first getter call caches the value for the rest of the
	 * process.
	 */
	private static int totalPushTimesEveryDay = 0;
	private static long pushGapTime = 0;
	
	
	public static int getTotalPushTimesEveryDay() {
		if (totalPushTimesEveryDay == 0) {
			if (AdsParts.getInstance().hasSinglePush() && AdsParts.getInstance().getPushTimesLimitEveryDay() <= 2)
				totalPushTimesEveryDay = 3;
			else
				totalPushTimesEveryDay = 2;
		}
		
		return totalPushTimesEveryDay;
	}
	
	public static long getPushGapTime() {
		if (pushGapTime == 0) {
			if (AdsParts.getInstance().hasSinglePush()) {
				pushGapTime = AdsParts.getInstance().getPushGapLimit();
			}
			else {
				pushGapTime = 2 * 60 * 60;
			}
		}
		
		// The value is cached in seconds and returned in milliseconds, so the default 7200 gives
		// 7,200,000.
		return pushGapTime * 1000;
	}
	
	public static int getTotalPopTimeEveryDay() {
		return AdsParts.getInstance().hasPush() ? 2 : 3;			
	}
	
	public static int getPopGap() {
		return 1320000;
	}
}
