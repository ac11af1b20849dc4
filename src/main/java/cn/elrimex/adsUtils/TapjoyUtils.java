/*
 * Reports whether ads are disabled, and the answer is always false.
 */
package cn.elrimex.adsUtils;

public class TapjoyUtils {

	public static boolean isAdsDisabled() {
		return false;
	}

}
