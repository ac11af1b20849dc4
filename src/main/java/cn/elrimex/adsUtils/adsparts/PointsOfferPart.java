/*
 * Offer with point balance calls whose outcomes match PointListener's success and failure
 * callbacks.
 */
package cn.elrimex.adsUtils.adsparts;

public interface PointsOfferPart extends OfferPart {
	public void setListener(PointListener listener);

	public void getPoint();

	public void givePoint(float point);

	public void spendPoint(float point);
}
