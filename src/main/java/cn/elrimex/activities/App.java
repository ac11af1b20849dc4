package cn.elrimex.activities;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import cn.elrimex.adsUtils.adsparts.AdsParts;
import cn.elrimex.utils.PreferenceUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * Application subclass whose constructor stores the instance so static helpers such as
 * getPreferences can reach it. Those helpers throw NullPointerException if called before the
 * application object exists.
 */
public class App extends Application {
	public static final String SHARED_PREFS_NAME = "wallpaper";

	private static App instance;
	private static final String TAG = "App";

	public static Handler mHandler;


	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(TAG, "App.onCreate!");

		// Created in onCreate on the main thread, so posted work runs on the main looper. mHandler
		// stays null until onCreate has run.
		mHandler = new Handler();

		MobclickAgent.onError(this);
		// 10 * 60 * 1000 = 600000 ms, which is ten minutes.
		MobclickAgent.setSessionContinueMillis(10 * 60 * 1000);
		MobclickAgent.updateOnlineConfig(this);

		AdsParts.getInstance().init();
		AdsParts.getInstance().init(this);

		// check state whether is first day installed
		PreferenceUtils.isFirstDayInstalled(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		Log.d(TAG, "App.onTerminate");
		// On real devices the process is usually killed without onTerminate being called, so this
		// cleanup may never run.
		AdsParts.getInstance().destory(this);

	}

	public App() {
		instance = this;
	}

	public static App getInstance() {
		return instance;
	}
	



	/**
	 * This is the same private "wallpaper" preferences file that AdsUtils.isAdsHide reads.
	 */
	public static SharedPreferences getPreferences() {
		return instance.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
	}

	/*************************************************/
	// the dubug will popup ad every minute
    public static final boolean DEBUG = false;
    /**
     * These are compile-time constants, so changing DEBUG needs a rebuild. With DEBUG false, every
     * derived flag below is false except popUpAnyTime, which is always true.
     */
    public static final boolean POPUP_EVERY_MINUTE = false && DEBUG;
    public static final boolean PUSH_EVERY_MINUTE = false || POPUP_EVERY_MINUTE;
    
  
	// app will show pop up any time, even install first day and not install first day
	public static final boolean popUpAnyTime = true || DEBUG;
	
	// app ignore first day, which is install first day
	public static final boolean IGNORE_FIRST_DAY = false;
	
	// app will not check the gap
	public static final boolean IGNORE_2HOURS = false || DEBUG || POPUP_EVERY_MINUTE;
	
	// popup ignore install first day times limitation
	public static final boolean POPUP_IGNORE_FIRST_DAY = false;

	// popup ignore times limitation
	public static final boolean POPUP_IGNORE_TIMES = false || DEBUG;

	
    
    //the push will happen no limitation
    public static final boolean IGNORE_3_TIMES = false || DEBUG;
    
    
    
    public static final boolean TEST_POPUP = false || DEBUG || POPUP_EVERY_MINUTE;
    public static final boolean TEST_PUSH = false || IGNORE_3_TIMES || PUSH_EVERY_MINUTE; // for test

    // pop the live wallpaper to encourage user to set live wallpaper
    public static final String POP_TAG = "POP";
    
    // this tag will pop up innur ad to allow user to try something
    public static final String PUSH_TAG = "PUSH";


	/*************************************************/
    
    // REMOTE point
    public static final int ENABLE_ALL_SETTING_POINT = 50;
    public static final int DISABLE_PUSH_POINT = 150;

}
