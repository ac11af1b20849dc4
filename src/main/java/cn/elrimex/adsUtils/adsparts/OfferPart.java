/*
 * Shows an offer; AdsParts.showOffer uses only the first registered one.
 */
package cn.elrimex.adsUtils.adsparts;

import android.content.Context;

public interface OfferPart {
	public void showOffer(Context context);
}
