/*
 * Hooks AdsParts calls on every registered part as a Service starts and ends.
 */
package cn.elrimex.adsUtils.adsparts;

import android.app.Service;

public interface ServiceLifePart {
	public void initS(Service s);

	public void destroyS(Service s);
}
