/*
 * Robolectric tests for the ad service and its helpers. A connectivity or boot broadcast makes
 * MyReceiver start MyService, which checks the install day, today's popup count and the gap since
 * the last popup, all kept in the "wallpaper" preferences; it then asks PopupAdsUtils for a popup,
 * counts it and sets an alarm for its next start before stopping itself. setUp makes one package
 * resolve http view intents and puts it in front, because a popup needs the network and a browser
 * in the foreground. Other tests cover turn-taking between popup parts, push slot times, the
 * disable flag, day counting, point spending and notifications.
 */
package cn.elrimex.adsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import bighead.wallpaper.data.Points;

import cn.elrimex.activities.MainActivity;
import cn.elrimex.adsUtils.ads.KuguoPopUp;
import cn.elrimex.adsUtils.adsparts.AdsParts;
import cn.elrimex.adsUtils.adsparts.PointListener;
import cn.elrimex.adsUtils.adsparts.PointsOfferPart;
import cn.elrimex.livewallpaper.menhuanshouhui128.R;
import cn.elrimex.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.RunningTaskInfoBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
    /**
     * This package is registered as the handler for http view intents, so code that looks up
     * browsers finds it.
     */
    private static final String BROWSER = "com.example.browser";
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // MyService keeps its only-init flag in a static, which another test's wallpaper engine
        // may have set in this JVM
        Field onlyInit = MyService.class.getDeclaredField("onlyInit");
        onlyInit.setAccessible(true);
        // The field is static, so the owner argument is null.
        onlyInit.setBoolean(null, false);

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = BROWSER;
        browser.activityInfo.name = BROWSER + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/")), browser);
        setForeground(BROWSER);
    }

    private void setForeground(String packageName) {
        // Replaces the running tasks with a single task whose top activity belongs to packageName,
        // which is how the foreground app is read.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(
                Collections.singletonList(RunningTaskInfoBuilder.newBuilder()
                        .setTopActivity(new ComponentName(packageName, packageName + ".Main"))
                        .build()));
    }

    private void setInstallDay(long time) {
        // installDay is stored as epoch milliseconds in the same "wallpaper" preferences the
        // service reads.
        app.getSharedPreferences("wallpaper", 0).edit().putLong("installDay", time).commit();
    }

    private int popupsRequested() {
        // Popup requests are counted through the log entries written under the "MediaManager" tag.
        return ShadowLog.getLogsForTag("MediaManager").size();
    }

    private MyService startFromBroadcast() {
        // The receiver only queues a service start, so the test builds the service from the queued
        // intent and runs create and startCommand itself, with flags 0 and start id 1.
        new MyReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(MyService.class, started).create().startCommand(0, 1)
                .get();
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
    }

    @Test
    public void networkBroadcastPopsAnAdCountsItAndSchedulesTheNextStart() {
        // An install day two days back is outside the first-day window, so popups are allowed;
        // before is taken earlier, as the lower bound for the alarm.
        setInstallDay(System.currentTimeMillis() - 2 * DAY);
        long before = System.currentTimeMillis();

        MyService service = startFromBroadcast();

        // One popup is requested and counted for today.
        assertEquals(1, popupsRequested());
        assertEquals(1, PreferenceUtils.getTodayEventCount(app, "poEvent"));
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        // The next start alarm falls after the start of the test and no more than four minutes
        // from now.
        assertTrue(alarm.triggerAtTime > before);
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 4 * 60 * 1000);
        // The service does not stop at once; it stops itself only after the main looper advances
        // 30 seconds.
        assertFalse(shadowOf(service).isStoppedBySelf());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void onTheInstallDayAndOnAnOnlyInitStartItOnlySchedules() {
        // With no installDay stored, the start counts as the install day: no popup is requested,
        // but an alarm is still set and the service stops at once.
        MyService service = startFromBroadcast();
        assertEquals(0, popupsRequested());
        assertNotNull(nextAlarm());
        assertTrue(shadowOf(service).isStoppedBySelf());

        setInstallDay(System.currentTimeMillis() - 2 * DAY);
        // Passing true makes an only-init start, which only schedules even two days after install;
        // start id 2 follows the earlier start.
        MyService.startService(app, true);
        service = Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 2).get();
        assertEquals(0, popupsRequested());
        assertNotNull(nextAlarm());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void popupNeedsTheNetworkAndABrowserInFrontAndCountsOnlyWhenShown() {
        setInstallDay(System.currentTimeMillis() - 2 * DAY);
        // With a non-browser app in front, checkAndPop neither requests nor counts a popup.
        setForeground("com.example.game");
        PopupAdsUtils.checkAndPop(app, true);
        assertEquals(0, popupsRequested());
        assertEquals(0, PreferenceUtils.getTodayEventCount(app, "poEvent"));

        setForeground(BROWSER);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are reported disconnected, so neither the popup check nor the
        // receiver acts, and no service start is queued.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
        PopupAdsUtils.checkAndPop(app, true);
        new MyReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(0, popupsRequested());
        assertNull(shadowOf(app).getNextStartedService());

        // A Wi-Fi-only device has no mobile network info
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network with null mobile info still counts as online, so the receiver
        // queues the service.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        new MyReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void dailyCapAndGapSinceTheLastPopup() {
        long now = System.currentTimeMillis();
        // A count of 3 with the last popup just now reaches today's cap; the second log entry
        // under "POP" reports the count of 3.
        app.getSharedPreferences("wallpaper", 0).edit().putInt("poEventCount", 3)
                .putLong("poEventLastTime", now).commit();
        assertTrue(PopupAdsUtils.hasPopupEnoughToday(app));
        PopupAdsUtils.checkAndPop(app, true);
        assertTrue(ShadowLog.getLogsForTag("POP").get(1).msg.startsWith("today has count 3"));

        // At 2 the cap is not reached, but the last popup was just now, so the gap still blocks a
        // popup.
        app.getSharedPreferences("wallpaper", 0).edit().putInt("poEventCount", 2).commit();
        assertFalse(PopupAdsUtils.hasPopupEnoughToday(app));
        PopupAdsUtils.checkAndPop(app, true);
        assertEquals(0, popupsRequested());

        // The gap is 22 minutes
        app.getSharedPreferences("wallpaper", 0).edit()
                .putLong("poEventLastTime", now - 22 * 60 * 1000 - 1000).commit();
        PopupAdsUtils.checkAndPop(app, true);
        assertEquals(1, popupsRequested());
    }

    @Test
    public void popupPartsTakeTurns() {
        // The parts are handed out in turn, and the index of the part last handed out is stored as
        // "popAdsType": 2 after the third call, and back to 0 when it wraps to the first part.
        AdsParts parts = new AdsParts();
        KuguoPopUp first = new KuguoPopUp();
        KuguoPopUp second = new KuguoPopUp();
        KuguoPopUp third = new KuguoPopUp();
        parts.addPart(first);
        parts.addPart(second);
        parts.addPart(third);

        assertSame(first, parts.getPopup(app, 0));
        assertSame(second, parts.getPopup(app, 0));
        assertSame(third, parts.getPopup(app, 0));
        assertEquals(2, PreferenceUtils.getInt(app, "popAdsType", -1));
        assertSame(first, parts.getPopup(app, 0));
        assertEquals(0, PreferenceUtils.getInt(app, "popAdsType", -1));
    }

    private static Calendar at(int day, int hour, int minute) {
        // clear() zeroes seconds, milliseconds and every other unset field, so two calendars built
        // from the same arguments compare equal.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.MARCH, day, hour, minute);
        return c;
    }

    @Test
    public void nextPushSlot() {
        // The slots are 9:15, 12:15 and 20:30 each day. A time exactly on a slot gives the next
        // one, and 20:30 or anything later gives 9:15 on the next day.
        assertEquals(at(10, 9, 15), PushAdsUtils.getNextPushTime(at(10, 7, 0)));
        assertEquals(at(10, 12, 15), PushAdsUtils.getNextPushTime(at(10, 9, 15)));
        assertEquals(at(10, 20, 30), PushAdsUtils.getNextPushTime(at(10, 12, 15)));
        assertEquals(at(11, 9, 15), PushAdsUtils.getNextPushTime(at(10, 20, 30)));
        assertEquals(at(11, 9, 15), PushAdsUtils.getNextPushTime(at(10, 23, 40)));
    }

    @Test
    public void disabledAdsStartNothing() {
        assertFalse(PushAdsUtils.isPushDisable(app));
        // Once ads are disabled, neither a direct start nor a boot broadcast queues the service.
        PushAdsUtils.disableAds(app);
        assertTrue(PushAdsUtils.isPushDisable(app));

        MyService.startService(app, false);
        new MyReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void firstDayWindowAndTodaysCount() {
        long now = System.currentTimeMillis();
        // The first-day window reaches one day either side of installDay: one minute inside it
        // counts in both directions, and one minute outside does not.
        setInstallDay(now - DAY + 60000);
        assertTrue(PreferenceUtils.isFirstDayInstalled(app));
        setInstallDay(now - DAY - 60000);
        assertFalse(PreferenceUtils.isFirstDayInstalled(app));
        setInstallDay(now + DAY - 60000);
        assertTrue(PreferenceUtils.isFirstDayInstalled(app));
        setInstallDay(now + DAY + 60000);
        assertFalse(PreferenceUtils.isFirstDayInstalled(app));

        // Two events counted today give 2. Moving the last event two days back makes today's count
        // 0 and also resets the stored "poEventCount" to 0.
        PreferenceUtils.countEventToday(app, "poEvent");
        PreferenceUtils.countEventToday(app, "poEvent");
        assertEquals(2, PreferenceUtils.getTodayEventCount(app, "poEvent"));
        app.getSharedPreferences("wallpaper", 0).edit()
                .putLong("poEventLastTime", now - 2 * DAY).commit();
        assertEquals(0, PreferenceUtils.getTodayEventCount(app, "poEvent"));
        assertEquals(0, PreferenceUtils.getCount(app, "poEventCount"));
    }

    @Test
    public void spendResultsWithoutASpendListenerFallBackToTheDefaultDialog() throws Exception {
        final PointListener[] given = new PointListener[1];
        // The stub offer only keeps the listener it is given, so the test can play the offer's
        // spend results by hand.
        PointsOfferPart offer = new PointsOfferPart() {
            public void setListener(PointListener listener) {
                given[0] = listener;
            }
            public void getPoint() {}
            public void givePoint(float point) {}
            public void spendPoint(float point) {}
            public void showOffer(Context context) {}
        };
        // AdsParts is a shared instance, so the finally block must take the stub out again, or it
        // would stay there for later tests in the same JVM.
        AdsParts.getInstance().addPart(offer);
        try {
            Activity activity = Robolectric.setupActivity(MainActivity.class);
            // With a null spend listener, the offer's results fall back to the default handling: a
            // success of 3 sets the point total to 3, and a failure shows an AlertDialog.
            Points.trySpendPoint(activity, 5, null);
            given[0].onSpendPointSucess(3);
            assertEquals(3, Points.mTotalPoint, 0);
            given[0].onSpendPointFail("offline");
            assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Field offers = AdsParts.class.getDeclaredField("offerList");
            offers.setAccessible(true);
            ((List<?>) offers.get(AdsParts.getInstance())).remove(offer);
        }
    }

    @Test
    public void notificationIsShownAndCleared() {
        NotificationManager nm = (NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The notification is posted under the id R.string.app_name; with the flag argument true
        // it carries FLAG_NO_CLEAR, and clearNotification removes it, leaving none.
        NotificationUtils.showNotification(app, "new", "title", "content", R.drawable.message,
                true, new Intent(app, MyService.class));
        Notification shown = shadowOf(nm).getNotification(R.string.app_name);
        assertEquals("new", shown.tickerText);
        assertTrue((shown.flags & Notification.FLAG_NO_CLEAR) != 0);

        NotificationUtils.clearNotification(app);
        assertEquals(0, shadowOf(nm).size());
    }
}
