/*
 * Checks that launching MainActivity shows a toast built from select_lwp with the app name, starts
 * the live wallpaper chooser and finishes itself.
 */
package cn.elrimex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;

import cn.elrimex.livewallpaper.menhuanshouhui128.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherAsksForTheLiveWallpaperChooserAndFinishes() {
        // setup() runs the activity through create, start and resume, so the toast and the started
        // intent are already recorded when get() returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String expected = activity.getString(R.string.select_lwp,
                activity.getString(R.string.app_name));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started.getAction());
        assertTrue(activity.isFinishing());
    }
}
