/*
 * Checks the settings screen and the pieces it relies on under Robolectric: the entries listed,
 * the screen each entry starts, a level change reaching the wallpaper's static fields, the
 * background chooser saving its marks, sampled picture decoding, stream closing, and
 * pipe-separated int arrays. Entries are found by their shown title and clicked through the list
 * view. The main looper is then idled and the next started intent read. Preferences are read from
 * the file named wallpaper, where the settings and the chooser write.
 */
package bighead.wallpaper.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bighead.wallpaper.data.Backgrounds;

import cn.elrimex.activities.AboutActivity;
import cn.elrimex.activities.SettingUtils;
import cn.elrimex.livewallpaper.menhuanshouhui128.R;
import cn.elrimex.utils.BitmapUtils;
import cn.elrimex.utils.StoreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
    private Application app;
    private SharedPreferences pref;
    private WallpaperSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = app.getSharedPreferences("wallpaper", 0);
        // Each test starts with a settings activity already through create, start and resume.
        settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    }

    /**
     * Titles in list order, category headers included, as the first test shows.
     */
    private static List<String> titles(PreferenceActivity activity) {
        List<String> titles = new ArrayList<String>();
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((Preference) list.getAdapter().getItem(i)).getTitle()));
        }
        return titles;
    }

    private static Intent click(PreferenceActivity activity, String title) {
        ListView list = activity.getListView();
        int i = titles(activity).indexOf(title);
        // A missing title fails the test at once instead of clicking a wrong row.
        if (i < 0) {
            fail("no entry " + title);
        }
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Idling lets posted work, such as a dialog or a started activity, happen before the
        // intent is read; null comes back if nothing was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsListTheirEntriesAndAChangedLevelReachesTheWallpaper() {
        // Still the install day, but no offer part is registered, so there is no offer entry
        assertEquals(Arrays.asList("Backgrounds", "Petals and water drops", "Petal count",
                "Petal size", "Petal speed", "Water drop count", "Water drop size",
                "Water drop speed", "More", "Rate us", "Share this app", "More on Google Play",
                "About"), titles(settings));
        assertTrue(settings.findPreference("flowerNum").isEnabled());

        // The engine registers for preference changes in onCreate; without it the static level
        // would not change.
        Wallpaper.WallpaperEngine engine = WallpaperTest.startEngine();
        click(settings, "Petal count");
        // The level entry's list dialog; row 2 is the third choice, stored as the string 2.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("2", pref.getString("flowerNum", null));
        // The listener reloaded all levels, so the static field now reads 2.
        assertEquals(2, Wallpaper.mFlowerNum);
        // Destroying the engine stops its frame loop and unregisters it, so no later test gets its
        // callbacks.
        engine.onDestroy();
    }

    @Test
    public void entriesStartTheirScreens() {
        String pkg = app.getPackageName();
        // Each entry is checked only by the intent it starts; only the About screen is actually
        // run.
        assertEquals(ChooseGirlActivity.class.getName(),
                click(settings, "Backgrounds").getComponent().getClassName());
        assertEquals(Uri.parse("market://details?id=" + pkg), click(settings, "Rate us").getData());
        // Share wraps the send intent in another, whose EXTRA_INTENT carries the text with this
        // package's store link.
        Intent send = click(settings, "Share this app").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg,
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("market://search?q=pub:bigheadroid"),
                click(settings, "More on Google Play").getData());

        Intent about = click(settings, "About");
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about)
                .setup().get();
        // setContentView made the TextView the only child of the content view.
        TextView text = (TextView) ((ViewGroup) aboutActivity.findViewById(android.R.id.content))
                .getChildAt(0);
        assertTrue(text.getText().toString().startsWith(app.getString(R.string.app_name)));
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    }

    @Test
    public void suggestedAppShowsItsIconAndOpensItsStorePage() {
        // The about text is used as the title, so click can find the new entry by it.
        Preference suggestion = SettingUtils.suggestApp(settings, R.string.about_text,
                R.string.app_name, "com.example.other", R.drawable.icon);
        assertNotNull(suggestion.getIcon());
        // Added to the root screen, and the looper idled, so the list shows the new row before it
        // is clicked.
        settings.getPreferenceScreen().addPreference(suggestion);
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("market://details?id=com.example.other"),
                click(settings, app.getString(R.string.about_text)).getData());
    }

    @Test
    public void chooserTogglesMarksAndSavesThemOnBack() throws Exception {
        // As in a fresh process, where no wallpaper engine has loaded the backgrounds
        Field list = Backgrounds.class.getDeclaredField("mGirlList");
        list.setAccessible(true);
        list.set(null, null);

        ChooseGirlActivity chooser = Robolectric.buildActivity(ChooseGirlActivity.class).setup()
                .get();
        GridView grid = (GridView) chooser.findViewById(R.id.gridView1);
        // Three backgrounds, all marked at first; clicking the second hides its mark.
        assertEquals(3, grid.getChildCount());
        assertNotNull(((ImageView) grid.getChildAt(2).findViewById(R.id.imageView1)).getDrawable());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(View.INVISIBLE,
                grid.getChildAt(1).findViewById(R.id.imageView2).getVisibility());
        chooser.onBackPressed();
        // On back, the marked indices are saved, each followed by a pipe: 0 and 2 stay, and 1 was
        // cleared.
        assertEquals("0|2|", pref.getString("girls", null));
        assertTrue(chooser.isFinishing());

        chooser = Robolectric.buildActivity(ChooseGirlActivity.class).setup().get();
        grid = (GridView) chooser.findViewById(R.id.gridView1);
        // The new chooser starts with 0 and 2 marked; clicking both leaves nothing marked.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        chooser.onBackPressed();
        // With nothing marked, back shows a warning and leaves the stored selection as it was.
        assertEquals(app.getString(R.string.warning_nothing_selected),
                ShadowToast.getTextOfLatestToast());
        assertEquals("0|2|", pref.getString("girls", null));
    }

    @Test
    public void largePicturesAreDecodedSampledDown() {
        Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.drawable.pic01);
        Bitmap sampled = BitmapUtils.getBitmap(app, uri, 90, 40);
        assertEquals(40, sampled.getHeight());
        assertEquals(22, sampled.getWidth());
        sampled = BitmapUtils.getBitmap(app, uri, 45, 160);
        assertEquals(80, sampled.getHeight());
        assertEquals(160, BitmapUtils.getBitmap(app, uri, 200, 200).getHeight());
    }

    @Test
    public void decodingAPictureClosesTheStreamsItOpens() throws Exception {
        // available is taken as the whole resource length; the same bytes are served again each
        // time the content URI is opened.
        InputStream in = app.getResources().openRawResource(R.drawable.pic01);
        final byte[] png = new byte[in.available()];
        new DataInputStream(in).readFully(png);
        final List<Boolean> closed = new ArrayList<Boolean>();
        Uri uri = Uri.parse("content://pictures/pic01");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png) {
                    final int index = closed.size();
                    {
                        closed.add(false);
                    }

                    @Override
                    public void close() {
                        closed.set(index, true);
                    }
                });
        assertEquals(40, BitmapUtils.getBitmap(app, uri, 90, 40).getHeight());
        assertEquals(160, BitmapUtils.getBitmap(app, uri).getHeight());
        // Three streams were opened across the two decodes, and every one was closed.
        assertEquals(Arrays.asList(true, true, true), closed);
    }

    @Test
    public void intArraysRoundTrip() {
        StoreUtils.saveIntArray(pref, "list", Arrays.asList(3, 7));
        // Each value is written followed by a pipe.
        assertEquals("3|7|", pref.getString("list", null));
        assertEquals(Arrays.asList(3, 7), StoreUtils.loadIntArray(pref, "list"));
        StoreUtils.saveIntArray(pref, "list", new ArrayList<Integer>());
        assertTrue(StoreUtils.loadIntArray(pref, "list").isEmpty());
        // Parts that are not numbers, and empty parts, are skipped on load: 4|x||9| gives 4 and 9.
        pref.edit().putString("list", "4|x||9|").commit();
        assertEquals(Arrays.asList(4, 9), StoreUtils.loadIntArray(pref, "list"));
        // A missing key loads as an empty list, not null.
        assertTrue(StoreUtils.loadIntArray(pref, "missing").isEmpty());
    }
}
