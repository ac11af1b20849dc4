/*
 * List display; AdsParts.showSelfList uses only the first registered part.
 */
package cn.elrimex.adsUtils.adsparts;

import android.content.Context;

public interface SelfListPart {
	public void showList(Context context);
}
