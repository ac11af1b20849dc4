/*
 * Check that AdsParts.vervify runs on each part; one false fails all.
 */
package cn.elrimex.adsUtils.adsparts;

import android.content.Context;

public interface CommonPart {
	public boolean vervify(Context context);
}
