/*
 * Hooks that AdsParts.init(Context) and destory call on every registered part.
 */
package cn.elrimex.adsUtils.adsparts;

import android.content.Context;

public interface LifePart {
	public void init(Context context);

	public void destroy(Context context);
}
