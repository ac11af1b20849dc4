/*
 * Robolectric tests that drive the live wallpaper engine and the background and animation
 * selection it reads. startEngine builds the service's engine and takes it through create, a 320
 * by 470 surface change and becoming visible, in that order; frame then renders one frame into an
 * offscreen bitmap, and count classifies its pixels. Settings live in the "wallpaper" shared
 * preferences, which both the engine and the Backgrounds and Animations helpers read, so each test
 * writes them before the code that reads them. field reads private state by reflection, to check
 * what a preference change reached.
 */
package bighead.wallpaper.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;

import bighead.wallpaper.data.Animations;
import bighead.wallpaper.data.Backgrounds;
import bighead.wallpaper.data.ResItem;

import cn.elrimex.animation.frame.FrameAnimation;
import cn.elrimex.livewallpaper.menhuanshouhui128.R;
import cn.elrimex.utils.BitmapUtils;
import cn.elrimex.utils.StoreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Surface size given to the engine and size of every rendered bitmap, so "more than WIDTH *
     * HEIGHT / 2" means more than 75200 of the 150400 pixels.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 470;
    private Application app;
    private SharedPreferences pref;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is a private preferences file; Robolectric gives each test a fresh application,
        // so every test starts with this file empty.
        pref = app.getSharedPreferences("wallpaper", 0);
    }

    /**
     * The surface must be created and sized before the engine is made visible; becoming visible is
     * what puts the first redraw on the main looper, which the first test checks.
     */
    static Wallpaper.WallpaperEngine startEngine() {
        Wallpaper.WallpaperEngine engine = (Wallpaper.WallpaperEngine) Robolectric
                .setupService(Wallpaper.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /**
     * A color of 0 selects the petal test, 1 the drop test, and any other value an exact ARGB
     * match, alpha included. For example, a pixel with red 230 and blue 150 passes the petal test,
     * and one with red 100, green 200 and blue 255 passes the drop test.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                boolean petal = Color.red(c) > 220 && Color.blue(c) > 110 && Color.blue(c) < 200;
                boolean drop = Color.red(c) < 150 && Color.green(c) > 150 && Color.blue(c) > 200;
                // Because 0 and 1 are taken as test selectors, those two exact colours can never
                // be counted.
                if (color == 0 ? petal : color == 1 ? drop : c == color) {
                    n++;
                }
            }
        }
        return n;
    }

    private static Bitmap frame(Wallpaper.WallpaperEngine engine) {
        // A new bitmap starts fully transparent, so any pixel the engine does not paint stays 0.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the named field must be
        // declared there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void engineDrawsTheSceneAndATapShowsTheNextBackground() {
        // Only the first animation is selected
        pref.edit().putBoolean("firstcreateGif", false).putString("gifs", "0|").commit();
        Wallpaper.WallpaperEngine engine = startEngine();
        // Once visible, the engine has a frame scheduled, so the next task time is not zero.
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        Bitmap frame = frame(engine);
        // The background colour fills more than half the frame, with more than 1500 pixels of the
        // second colour, at least 21 petal pixels and at least one drop pixel drawn over it.
        assertTrue(count(frame, 0xffc62828) > WIDTH * HEIGHT / 2);
        assertTrue(count(frame, 0xffffd600) > 1500);
        assertTrue(count(frame, 0) > 20);
        assertTrue(count(frame, 1) > 0);

        // A tap moves to the next background; after three taps the three backgrounds have cycled
        // back to the first colour.
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
        assertTrue(count(frame(engine), 0xff2e7d32) > WIDTH * HEIGHT / 2);
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
        engine.onCommand(WallpaperManager.COMMAND_TAP, 10, 10, 0, null, false);
        assertTrue(count(frame(engine), 0xffc62828) > WIDTH * HEIGHT / 2);

        engine.onVisibilityChanged(false);
        // Hiding the wallpaper must remove the pending frame, so nothing is left on the main
        // looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        engine.onDestroy();
    }

    @Test
    public void changedSettingsReachFlowersWaterDropsAndBackgrounds() throws Exception {
        // The engine starts before the settings change, so the new values can only reach it
        // through its preference listener, not through startup code.
        Wallpaper.WallpaperEngine engine = startEngine();
        pref.edit().putString("flowerNum", "2").putString("waterNum", "0").commit();
        // mFlowerNum is a static that takes the parsed "flowerNum" value.
        assertEquals(2, Wallpaper.mFlowerNum);
        Object flowers = field(engine, "mFlowers");
        // With "flowerNum" set to "2", both flower lists hold 20 entries; with "0" the first list
        // holds 5.
        assertEquals(20, ((List<?>) field(flowers, "mFlowers")).size());
        assertEquals(20, ((List<?>) field(flowers, "mFlowers2")).size());
        // Five drops at most, two of them at the start
        assertEquals(2, ((List<?>) field(field(engine, "mWaterDrops"), "drops")).size());

        pref.edit().putString("flowerNum", "0").commit();
        assertEquals(5, ((List<?>) field(flowers, "mFlowers")).size());

        // Selecting only background 2 changes the drawn background at once, without a tap.
        pref.edit().putString("girls", "2|").commit();
        assertTrue(count(frame(engine), 0xff1565c0) > WIDTH * HEIGHT / 2);
        engine.onDestroy();
    }

    @Test
    public void backgroundSelectionLoadsAndResets() {
        // With nothing stored, all three backgrounds load and the full selection is written back
        // as indices that each end in "|".
        List<ResItem> items = Backgrounds.loadGirlArrayList(app);
        assertEquals(3, items.size());
        assertEquals("0|1|2|", pref.getString("girls", null));

        pref.edit().putString("girls", "0|2|").commit();
        items = Backgrounds.loadGirlArrayList(app);
        // The stored "0|2|" comes back as the index list [0, 2].
        assertEquals(Arrays.asList(0, 2), Backgrounds.loadSelectedGirlIndexArray(items));

        // A stored position past the backgrounds resets the selection
        pref.edit().putString("girls", "1|5|").commit();
        items = Backgrounds.loadGirlArrayList(app);
        // The out-of-range 5 makes the selection fall back to all three backgrounds, removes the
        // stored key and shows one toast.
        assertEquals(Arrays.asList(0, 1, 2), Backgrounds.loadSelectedGirlIndexArray(items));
        assertFalse(pref.contains("girls"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backgroundNavigationOverTheSelection() {
        pref.edit().putString("girls", "0|2|").commit();
        // init reads the stored selection {0, 2}, over which the index calls below move.
        Backgrounds.init(app);

        // The next index after 0 is 2. An index that is not selected, such as 1, or -1, gives the
        // first selected index, 0.
        assertEquals(2, Backgrounds.getNextIndex(0));
        assertEquals(0, Backgrounds.getNextIndex(1));
        assertEquals(0, Backgrounds.getNextIndex(-1));
        // Going back from 0 wraps round to 2.
        assertEquals(2, Backgrounds.getPreIndex(0));
        assertEquals(0, Backgrounds.getPreIndex(1));
        assertEquals(2, Backgrounds.getPreIndex(2));
        // With two backgrounds selected, the random step from 0 gives 2 and from 1 gives 0.
        assertEquals(2, Backgrounds.getNextRandomIndex(0));
        assertEquals(0, Backgrounds.getNextRandomIndex(1));
        // Index 7, past the three backgrounds, gives the first drawable, while index 2 gives the
        // third.
        assertEquals(R.drawable.pic01, Backgrounds.getGirlResId(7));
        assertEquals(R.drawable.pic03, Backgrounds.getGirlResId(2));
    }

    @Test
    public void animationsSelectAllOnFirstRunThenRestore() {
        Animations<FrameAnimation> animations = new Animations<FrameAnimation>();
        // On a first run ("firstcreateGif" absent) init selects every animation found, here
        // "0|1|", and clears the first-run flag.
        animations.init(app);
        assertEquals("0|1|", pref.getString("gifs", null));
        assertFalse(pref.getBoolean("firstcreateGif", true));
        assertEquals(R.anim.dadatu02, animations.getAnimationResId(1));
        // Index 2 is past the two animations, so no resource id is returned and the result is 0.
        assertEquals(0, animations.getAnimationResId(2));

        pref.edit().putString("gifs", "1|").commit();
        animations.init(app);
        // With only animation 1 selected, the next index from 1 wraps round to 1 itself.
        assertEquals(1, animations.getNextAnimationIndex(1));
        // A stored position past the animations found now is skipped
        pref.edit().putString("gifs", "1|5|").commit();
        animations.init(app);
        assertEquals(1, animations.getNextAnimationIndex(1));
        // An empty stored selection leaves nothing to move to, so the next index is -1.
        StoreUtils.saveIntArray(pref, "gifs", Arrays.<Integer>asList());
        animations.init(app);
        assertEquals(-1, animations.getNextAnimationIndex(0));
    }

    @Test
    public void packedDataGivesEachWaterDropTexture() {
        int[] colors = {0xff00e5ff, 0xff40c4ff, 0xff84ffff};
        for (int i = 0; i < colors.length; i++) {
            // data.png packs several textures; index i gives a 40-pixel-wide bitmap whose pixel at
            // (20, 20) is colors[i].
            Bitmap texture = BitmapUtils.getBitmap(app, "data.png", i);
            assertEquals(40, texture.getWidth());
            assertEquals(colors[i], texture.getPixel(20, 20));
        }
    }

    @Test
    public void animationViewTakesItsHalfSizeAnimationsSize() {
        AnimationView view = new AnimationView(app, R.anim.dadatu01);
        // The exact width of 500 and the unspecified height are both ignored: the measured size
        // comes from the animation, 60 by 60.
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        assertEquals(60, view.getMeasuredWidth());
        assertEquals(60, view.getMeasuredHeight());
    }
}
