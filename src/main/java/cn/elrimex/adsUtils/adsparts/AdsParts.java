/*
 * Keeps one shared registry of ad integrations and routes each call to them by capability. addPart
 * sorts an object into one list per interface it implements, so a single object can sit in several
 * lists. init() fills the lists with a fixed set of networks, and calling it twice registers every
 * network twice. Push and popup choices rotate through their lists, with the current index saved
 * in preferences under "pAdsType" and "popAdsType". Offer, kuzai and self-list calls use the first
 * matching entry, while lifecycle methods fan out to every registered part in insertion order.
 */
package cn.elrimex.adsUtils.adsparts;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.elrimex.adsUtils.PopupAdsUtils;
import cn.elrimex.adsUtils.ads.AppjoyPart;
import cn.elrimex.adsUtils.ads.DaoyoudaoPart;
import cn.elrimex.adsUtils.ads.DianjingPart;
import cn.elrimex.adsUtils.ads.DianleOfferPart;
import cn.elrimex.adsUtils.ads.DianlePushPart;
import cn.elrimex.adsUtils.ads.DoumobPushPart;
import cn.elrimex.adsUtils.ads.KuguoKuzaiPart;
import cn.elrimex.adsUtils.ads.KuguoPopUp;
import cn.elrimex.adsUtils.ads.KuguoPushPart;
import cn.elrimex.adsUtils.ads.UmengPart;
import cn.elrimex.adsUtils.ads.WapsPart;
import cn.elrimex.adsUtils.ads.ZhuamobWallPart;
import cn.elrimex.utils.NetUtils;
import cn.elrimex.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class AdsParts {
	public static final boolean DEBUG = false;
	public static final String TAG = "AdsParts";
	private static AdsParts instance;
	/**
	 * Each list holds, in registration order, the parts that implement the matching interface;
	 * that order decides which entry the first-entry and rotation lookups return.
	 */
	List<CommonPart> adsList = new ArrayList<CommonPart>();
	List<PushPart> pushList = new ArrayList<PushPart>();
	List<KuzaiPart> kuzaiList = new ArrayList<KuzaiPart>();
	List<LifePart> lifeList = new ArrayList<LifePart>();
	List<OfferPart> offerList = new ArrayList<OfferPart>();
	List<SelfListPart> selflistList = new ArrayList<SelfListPart>();
	List<PopUpPart> popUpList = new ArrayList<PopUpPart>();
	List<ServiceLifePart> serviceLifeList = new ArrayList<ServiceLifePart>();
	List<ActivityLifePart> activityLifeList = new ArrayList<ActivityLifePart>();

	/**
	 * Created on the first call and reused after that; its lists stay empty until init() or
	 * addPart fills them.
	 */
	public static AdsParts getInstance() {
		if (instance == null) {
			instance = new AdsParts();
		}
		return instance;
	}

	/**
	 * Registration order here fixes list positions, so it also sets which network is index 0 for
	 * push and popup rotation and which offer or kuzai part is used first.
	 */
	public void init() {
		addPart(new KuguoPushPart());
		addPart(new KuguoKuzaiPart());
		addPart(new KuguoPopUp());
		addPart(new DoumobPushPart());
		addPart(new WapsPart());
		addPart(new AppjoyPart());
		addPart(new DianjingPart());
		addPart(new DaoyoudaoPart());
		addPart(new DianlePushPart());
		addPart(new DianleOfferPart());
		addPart(new UmengPart());
		addPart(new ZhuamobWallPart());
	}

	/**
	 * The checks are independent rather than else-if, so an object that implements several
	 * interfaces is added to every matching list; an object that implements none is ignored
	 * without notice.
	 */
	public void addPart(Object part) {
		if (part instanceof CommonPart) {
			adsList.add((CommonPart) part);
		}
		if (part instanceof PushPart) {
			pushList.add((PushPart) part);
		}
		if (part instanceof LifePart) {
			lifeList.add((LifePart) part);
		}
		if (part instanceof OfferPart) {
			offerList.add((OfferPart) part);
		}
		if (part instanceof KuzaiPart) {
			kuzaiList.add((KuzaiPart) part);
		}
		if (part instanceof SelfListPart) {
			selflistList.add((SelfListPart) part);
		}
		if (part instanceof PopUpPart) {
			popUpList.add((PopUpPart) part);
		}
		if (part instanceof ServiceLifePart) {
			serviceLifeList.add((ServiceLifePart) part);
		}
		if (part instanceof ActivityLifePart) {
			activityLifeList.add((ActivityLifePart) part);
		}
	}

	/**
	 * Looks up metadata for one fixed package name, not the caller's; when that package is not
	 * installed it prints the stack trace and returns null.
	 */
	public static ApplicationInfo getApplicationInfo(Context context) {
		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo("cn.elrimex.livewallpaper.menhuanshouhui128",
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ai;
	}

	/**
	 * Succeeds only when every CommonPart passes and stops at the first failure; an empty list
	 * yields true.
	 */
	public boolean vervify(Context context) {
		for (CommonPart ap : adsList) {
			if (!ap.vervify(context)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Forwards to every LifePart in registration order, and destory below does the same for
	 * teardown.
	 */
	public void init(Context context) {
		for (LifePart lp : lifeList) {
			lp.init(context);
		}
	}

	public void destory(Context context) {
		for (LifePart lp : lifeList) {
			lp.destroy(context);
		}
	}

	/**
	 * Reads the saved index without advancing it. The unset value -1 maps to the first part, while
	 * an index at or past the list size, or an empty list, gives null. With 3 parts, a stored 2
	 * returns the third part and a stored 3 returns null; other negative values throw inside the
	 * try and also end as null.
	 */
	public PushPart getCurrentPushPart(Context context) {
		int id = PreferenceUtils.getInt(context, "pAdsType", -1);
		try {
			if (pushList.size() > 0 && id < pushList.size()) {
				if (id == -1)
					return pushList.get(0);
				else
					return pushList.get(id);
			} else {
				return null;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Advances the rotation and saves the new index before returning that part. With 3 parts, a
	 * stored -1 saves and returns 0, 0 gives 1 and 1 gives 2, while 2 (the last index) or anything
	 * larger wraps to 0. With no push parts it returns null and leaves preferences alone.
	 */
	public PushPart getAndSaveNextPushPart(Context context) {
		PushPart pp = null;
		if (pushList.size() > 0) {
			int currentType = PreferenceUtils.getInt(context, "pAdsType", -1);
			if (currentType == -1) {
				// new user
				PreferenceUtils.saveInt(context, "pAdsType", 0);
				pp = pushList.get(0);
			} else if (currentType >= pushList.size() - 1) {
				// start from beginning
				PreferenceUtils.saveInt(context, "pAdsType", 0);
				pp = pushList.get(0);
			} else {
				// get the next push ad
				PreferenceUtils.saveInt(context, "pAdsType", currentType + 1);
				pp = pushList.get(currentType + 1);
			}
		}
		return pp;
	}

	public boolean hasPush() {
		return pushList.size() > 0;
	}

	public boolean hasSinglePush() {
		return pushList.size() == 1;
	}

	/**
	 * Limits come from the first push part only, whichever part the rotation is on, and are 0 when
	 * none is registered.
	 */
	public int getPushTimesLimitEveryDay() {
		return pushList.isEmpty() ? 0 : pushList.get(0).getPushTimesLimit();
	}

	public long getPushGapLimit() {
		return pushList.isEmpty() ? 0 : pushList.get(0).getPushGapLimit();
	}

	/**
	 * Type 0 also logs two analytics events before dispatch. Every call advances the rotation, so
	 * with several parts, consecutive pushes move through them in order.
	 */
	public void getAPush(Context context, int type) {
		if (type == 0) {
			UmengPart.event(context, "pushFrom", UmengPart.getPackageNameForLog(context));
			UmengPart.event(context, "pushFromT", "drawing");
		}
		PushPart pp = getAndSaveNextPushPart(context);
		if (pp != null)
			pp.getAPush(context, type);
	}

	public boolean hasOffer() {
		return offerList.size() > 0;
	}

	/**
	 * Only the first OfferPart is shown, even when it is also a points offer.
	 */
	public void showOffer(Context context) {
		if (offerList.size() > 0) {
			OfferPart op = offerList.get(0);
			op.showOffer(context);
		}
	}

	/**
	 * Scans in registration order for the first OfferPart that is also a PointsOfferPart;
	 * showPointOffer and getPointOffer use the same search, so all three agree on which part that
	 * is.
	 */
	public boolean hasPointOffer() {
		int size = offerList.size();
		for (int i = 0; i < size; i++) {
			OfferPart op = offerList.get(i);
			if (op instanceof PointsOfferPart) {
				return true;
			}
		}
		return false;
	}

	public void showPointOffer(Context context) {
		int size = offerList.size();
		for (int i = 0; i < size; i++) {
			OfferPart op = offerList.get(i);
			if (op instanceof PointsOfferPart) {
				op.showOffer(context);
				break;
			}
		}
	}

	/**
	 * Returns null when no registered offer supports points.
	 */
	public PointsOfferPart getPointOffer() {
		int size = offerList.size();
		for (int i = 0; i < size; i++) {
			OfferPart op = offerList.get(i);
			if (op instanceof PointsOfferPart) {
				return (PointsOfferPart) op;
			}
		}
		return null;
	}

	public boolean hasKuzai() {
		return kuzaiList.size() > 0;
	}

	/**
	 * Skipped while PreferenceUtils.isFirstDayInstalled holds, and only the first kuzai part is
	 * used.
	 */
	public void initKuzai(Context context) {
		if (hasKuzai() && !PreferenceUtils.isFirstDayInstalled(context))
			kuzaiList.get(0).initKuzai(context);
	}

	/**
	 * Applies the same first-day check as initKuzai, so both calls are skipped together while it
	 * holds; exceptions from the part are printed and swallowed.
	 */
	public void destroyKuzai(Context context) {
		if (hasKuzai())
			try {
				if (!PreferenceUtils.isFirstDayInstalled(context))
					kuzaiList.get(0).destroyKuzai(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public boolean hasSelfList(Context context) {
		return selflistList.size() > 0;
	}

	/**
	 * There is no size check here: with an empty list get(0) throws, and the catch prints the
	 * exception and absorbs it, so the call does nothing.
	 */
	public void showSelfList(Context context) {
		try {
			selflistList.get(0).showList(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasPopup() {
		return popUpList.size() > 0;
	}

	public boolean showPopup(Context context) {
		return showPopup(context, 0);
	}

	/**
	 * Needs network access, a popup from the rotation and the PopupAdsUtils timing check, in that
	 * order, and returns true only when the popup was shown and logged. getPopup runs before the
	 * timing check, so the saved index advances even when that check then blocks the popup.
	 */
	public boolean showPopup(Context context, int type) {

		if (NetUtils.isNetOn(context)) {
			PopUpPart pp = getPopup(context, type);
			if (pp != null) {
				if (PopupAdsUtils.isPopupAnyTimeConditionOk(context)) {
					pp.popUp(context);
					UmengPart.event(context, "popFrom", UmengPart.getPackageNameForLog(context));
					UmengPart.event(context, "popFromT", "drawing");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same rotation as getAndSaveNextPushPart but on the popAdsType key; any exception is
	 * printed and leaves the result null.
	 */
	public PopUpPart getPopup(Context context, int type) {

		PopUpPart pp = null;
		try {
			if (popUpList.size() > 0) {
				int currentType = PreferenceUtils.getInt(context, "popAdsType", -1);
				if (currentType == -1) {
					// new user
					PreferenceUtils.saveInt(context, "popAdsType", 0);
					pp = popUpList.get(0);
				} else if (currentType >= popUpList.size() - 1) {
					// start from beginning
					PreferenceUtils.saveInt(context, "popAdsType", 0);
					pp = popUpList.get(0);
				} else {
					// get the next popup ad
					PreferenceUtils.saveInt(context, "popAdsType", currentType + 1);
					pp = popUpList.get(currentType + 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pp;
	}

	/**
	 * Calls destroyS on each ServiceLifePart in registration order, the same order onInitService
	 * uses for initS.
	 */
	public void onDestroyService(Service service) {
		int size = serviceLifeList.size();
		for (int i = 0; i < size; i++) {
			ServiceLifePart sp = serviceLifeList.get(i);
			sp.destroyS(service);
		}
	}

	public void onInitService(Service service) {
		int size = serviceLifeList.size();
		for (int i = 0; i < size; i++) {
			ServiceLifePart sp = serviceLifeList.get(i);
			sp.initS(service);
		}
	}

	/**
	 * Activity hooks fan out exactly like the service ones: every ActivityLifePart, in
	 * registration order.
	 */
	public void onDestroyActivity(Activity act) {
		int size = activityLifeList.size();
		for (int i = 0; i < size; i++) {
			ActivityLifePart sp = activityLifeList.get(i);
			sp.destroyA(act);
		}
	}

	public void onInitActivity(Activity act) {
		int size = activityLifeList.size();
		for (int i = 0; i < size; i++) {
			ActivityLifePart sp = activityLifeList.get(i);
			sp.initA(act);
		}
	}

}
