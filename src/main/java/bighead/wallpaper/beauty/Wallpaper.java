/*
 * Runs a live wallpaper whose engine redraws about every 40 ms while shown: a stretched background
 * picture, the current frame animation placed low in the middle, and the petal and water-drop
 * layers on top. The six static levels are shared by every engine and reloaded from the
 * preferences whenever one of their keys changes; the engine registers itself as the listener in
 * onCreate and removes itself in onDestroy. A tap steps to the next selected background and
 * animation. A new background selection starts again from the first one. Drawing is driven by one
 * Runnable that drawFrame reposts, started and stopped by the visibility and surface callbacks.
 */
package bighead.wallpaper.beauty;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import bighead.wallpaper.data.Animations;
import bighead.wallpaper.data.Backgrounds;

import cn.elrimex.activities.App;
import cn.elrimex.adsUtils.MyService;
import cn.elrimex.wallpaper.actors.DadatuAnimation;
import cn.elrimex.wallpaper.actors.Flowers;
import cn.elrimex.wallpaper.actors.WaterDrops;

/**
 * The live wallpaper: the selected backgrounds, a frame animation, falling petals and water drops.
 * The six levels are the settings, 0, 1 or 2, that Flowers and WaterDrops read.
 */
public class Wallpaper extends WallpaperService {
    /**
     * Static, so all engines and the settings code share one copy; each is 1 until loadSettings
     * runs.
     */
    public static int mFlowerNum = 1;
    public static int mFlowerSize = 1;
    public static int mFlowerSpeed = 1;
    public static int mWaterNum = 1;
    public static int mWaterSize = 1;
    public static int mWaterSpeed = 1;

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    /**
     * The settings screen stores each level as the string "0", "1" or "2"; "1" when none is stored.
     */
    static void loadSettings(SharedPreferences pref) {
        // All six keys are read on every call, so a change to any one level reloads them all.
        mFlowerNum = getLevel(pref, "flowerNum");
        mFlowerSize = getLevel(pref, "flowerSize");
        mFlowerSpeed = getLevel(pref, "flowerSpeed");
        mWaterNum = getLevel(pref, "waterNum");
        mWaterSize = getLevel(pref, "waterSize");
        mWaterSpeed = getLevel(pref, "waterSpeed");
    }

    private static int getLevel(SharedPreferences pref, String key) {
        // A missing key gives 1; a stored string that is not a whole number makes parseInt throw
        // NumberFormatException to the caller of loadSettings.
        return Integer.parseInt(pref.getString(key, "1"));
    }

    class WallpaperEngine extends Engine implements
            SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Bound to the looper of the thread that builds the engine, so frames are posted to and
         * run on that thread.
         */
        private final Handler mHandler = new Handler();
        /**
         * The one Runnable that drawFrame posts; because it is a single instance, removeCallbacks
         * can cancel any pending frame.
         */
        private final Runnable mDrawFrame = new Runnable() {

            @Override
            public void run() {
                drawFrame();
            }
        };
        private final Animations<DadatuAnimation> mAnimations = new Animations<DadatuAnimation>();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Rect mFill = new Rect();
        private SharedPreferences mPref;
        private Flowers mFlowers;
        private WaterDrops mWaterDrops;
        private Bitmap mBackground;
        // The shown background's position in the selection list, as Backgrounds.getNextIndex takes it
        private int mGirlPosition;
        /**
         * -1 until an animation is chosen; the current index is passed to getNextAnimationIndex to
         * pick the next one.
         */
        private int mAnimIndex = -1;
        /**
         * 0 until onSurfaceChanged, so a placement made before then uses a zero-sized surface.
         */
        private int mWidth, mHeight;
        private boolean mVisible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The same preferences name WallpaperSettings writes to, so its changes reach the
            // listener registered below.
            mPref = getSharedPreferences(App.SHARED_PREFS_NAME, MODE_PRIVATE);
            // Levels are loaded before the actors' init, the same order onSharedPreferenceChanged
            // keeps.
            loadSettings(mPref);

            // Backgrounds and animations must be set up before showFirstBackground and
            // showAnimation ask them for indices and resource ids.
            Backgrounds.init(Wallpaper.this);
            mAnimations.init(Wallpaper.this);
            mFlowers = new Flowers();
            mFlowers.init();
            mWaterDrops = new WaterDrops();
            mWaterDrops.init();
            mPref.registerOnSharedPreferenceChangeListener(this);

            showFirstBackground();
            showAnimation(mAnimations.getNextAnimationIndex(mAnimIndex));

            MyService.startService(Wallpaper.this, true);
        }

        @Override
        public void onDestroy() {
            mVisible = false;
            // Drops a frame already posted; mVisible being false also stops drawFrame from posting
            // another.
            mHandler.removeCallbacks(mDrawFrame);
            mPref.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Set before drawFrame, which posts the next frame only while mVisible is true.
            mVisible = visible;
            if (visible) {
                drawFrame();
            } else {
                mHandler.removeCallbacks(mDrawFrame);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mWidth = width;
            mHeight = height;
            // The animation's place depends on the surface size, so it is worked out again before
            // the first frame at the new size.
            placeAnimation();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops the loop; only onVisibilityChanged(true) sets mVisible again and restarts it.
            mVisible = false;
            mHandler.removeCallbacks(mDrawFrame);
        }

        /**
         * A tap on the home screen shows the next selected background and another animation.
         */
        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
                boolean resultRequested) {
            if (WallpaperManager.COMMAND_TAP.equals(action)) {
                int next = Backgrounds.getNextIndex(mGirlPosition);
                // After the last position getNextIndex wraps to the first selected background
                mGirlPosition = next == Backgrounds.getNextIndex(-1) ? 0 : mGirlPosition + 1;
                showBackground(next);
                showAnimation(mAnimations.getNextAnimationIndex(mAnimIndex));
            }
            // The tap is passed on so the base engine's handling still runs.
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
            if ("girls".equals(key)) {
                Backgrounds.init(Wallpaper.this);
                showFirstBackground();
            } else if (key != null && key.matches("(flower|water)(Num|Size|Speed)")) {
                loadSettings(pref);
                // Both layers are set up again after the levels are loaded, so they follow the new
                // values.
                mFlowers.init();
                mWaterDrops.init();
            }
        }

        private void showFirstBackground() {
            mGirlPosition = 0;
            showBackground(Backgrounds.getNextIndex(-1));
        }

        private void showBackground(int index) {
            // A new Bitmap is decoded on every change of background; draw scales it to the whole
            // canvas.
            mBackground = BitmapFactory.decodeResource(getResources(),
                    Backgrounds.getGirlResId(index));
        }

        /**
         * -1 means no animation is selected, and none is drawn.
         */
        private void showAnimation(int index) {
            mAnimIndex = index;
            mAnimations.mCurrentGif = index == -1 ? null : new DadatuAnimation(getResources(),
                    mAnimations.getAnimationResId(index));
            // Uses the current mWidth and mHeight, so an animation chosen before the surface
            // exists is placed again in onSurfaceChanged.
            placeAnimation();
        }

        private void placeAnimation() {
            DadatuAnimation animation = mAnimations.mCurrentGif;
            if (animation != null) {
                // Centred across, and three quarters of the way down the free height. On a 320 by
                // 470 surface, an animation 100 by 150 goes to (110, 240).
                animation.setPosition((mWidth - animation.getWidth()) / 2,
                        (mHeight - animation.getHeight()) * 3 / 4);
            }
        }

        /**
         * Draws one frame and, while visible, posts the next one 40 ms later, about 25 frames per
         * second.
         */
        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can give null, for example while the surface is not ready; then
                // nothing is drawn, but the loop still goes on.
                c = holder.lockCanvas();
                if (c != null) {
                    draw(c);
                }
            } finally {
                // Unlocking in finally releases the surface even when draw throws.
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
            // Removing first keeps at most one frame pending, since onVisibilityChanged and
            // onSurfaceChanged also call drawFrame while a frame may be queued.
            mHandler.removeCallbacks(mDrawFrame);
            if (mVisible) {
                mHandler.postDelayed(mDrawFrame, 40);
            }
        }

        void draw(Canvas c) {
            if (mBackground != null) {
                // The background is stretched to the canvas, ignoring its own aspect ratio.
                mFill.set(0, 0, c.getWidth(), c.getHeight());
                c.drawBitmap(mBackground, null, mFill, mPaint);
            }
            // Layers are drawn back to front: background, animation, petals, water drops. Each is
            // updated just before it is drawn, so it advances one step per frame.
            if (mAnimations.mCurrentGif != null) {
                mAnimations.mCurrentGif.update();
                mAnimations.mCurrentGif.draw(c, mPaint);
            }
            mFlowers.update();
            mFlowers.draw(c, mPaint);
            mWaterDrops.update();
            mWaterDrops.draw(c, mPaint);
        }
    }
}
