/*
 * Callbacks for point requests: a balance with its currency name, or a failure message for each
 * operation.
 */
package cn.elrimex.adsUtils.adsparts;

public interface PointListener {
	void onGetTotalPoint(String currencyName, float totalPoint);

	void onGetTotalPointFail(String msg);

	void onGivePointFail(String msg);

	void onGivePointSucess(float point);

	void onSpendPointFail(String msg);

	void onSpendPointSucess(float point);

}
