/*
 * Hooks AdsParts calls on every registered part as an Activity starts and ends.
 */
package cn.elrimex.adsUtils.adsparts;

import android.app.Activity;

public interface ActivityLifePart {
	public void initA(Activity a);
	public void destroyA(Activity a);
}
