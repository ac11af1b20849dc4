/*
 * Popup network that AdsParts.getPopup rotates through by saved index.
 */
package cn.elrimex.adsUtils.adsparts;

import android.content.Context;

public interface PopUpPart {
	public void close(Context context);

	public void popUp(Context context);

	public long getPopGap();
}
