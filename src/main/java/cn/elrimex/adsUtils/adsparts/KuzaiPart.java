/*
 * AdsParts calls these on its first registered kuzai part only.
 */
package cn.elrimex.adsUtils.adsparts;

import android.content.Context;

public interface KuzaiPart {
	public void initKuzai(Context context);

	public void destroyKuzai(Context context);
}
