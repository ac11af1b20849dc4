/*
 * Push network rotated by AdsParts; the first part's limits apply to all.
 */
package cn.elrimex.adsUtils.adsparts;

import android.content.Context;

public interface PushPart {
	public void getAPush(Context context, int from);

	public int getPushTimesLimit();

	public long getPushGapLimit();
}
