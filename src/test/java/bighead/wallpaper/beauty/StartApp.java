/*
 * Drives the app under Robolectric as a phone's launcher, wallpaper chooser and settings screen
 * would, and writes PNG pictures of wallpaper frames, the settings list and the background
 * chooser. The engine comes from the service found by the wallpaper intent and is given a host's
 * calls in order: create, surface size, visible. Each picture is taken by calling the engine's
 * draw on a new bitmap, while the looper is idled between pictures so posted frames move the
 * animation on.
 */
package bighead.wallpaper.beauty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone would, under Robolectric: `mvn -q test -Dtest=StartApp`. It does the
 * host's part only and saves what is shown under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The surface size given to the engine, and the size of every saved wallpaper picture.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 470;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();

        // The launcher
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();
        // Printed so the run can be read; it is not checked.
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Started: " + shadowOf(main).getNextStartedActivity());

        // The live wallpaper chooser: the wallpaper service of this package and its engine
        ResolveInfo wallpaperInfo = pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA).get(0);
        WallpaperService service = Robolectric.setupService(Class.forName(
                wallpaperInfo.serviceInfo.name).asSubclass(WallpaperService.class));
        WallpaperService.Engine engine = service.onCreateEngine();
        // The same order as a host: onCreate, then the surface size, then visibility, which starts
        // the 40 ms frame loop.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        for (int i = 1; i <= 3; i++) {
            // 400 ms of main-looper time runs the frames posted in that span, about ten, so each
            // picture shows a later state.
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            save(frame((Wallpaper.WallpaperEngine) engine), "wallpaper-" + i);
        }
        // A tap in the middle changes the background and animation before the next picture.
        engine.onCommand(WallpaperManager.COMMAND_TAP, WIDTH / 2, HEIGHT / 2, 0, null, false);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        save(frame((Wallpaper.WallpaperEngine) engine), "wallpaper-after-tap");

        // The settings named in the wallpaper's meta-data, and the background chooser from it
        String settingsName = new WallpaperInfo(app, wallpaperInfo).getSettingsActivity();
        System.out.println("Settings: " + settingsName);
        PreferenceActivity settings = Robolectric.buildActivity(
                Class.forName(settingsName).asSubclass(PreferenceActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        save(screen(settings), "settings");

        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Clicks the entry keyed choose, which starts the background chooser; that intent is
            // then built into an activity.
            if (item instanceof Preference && "choose".equals(((Preference) item).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        Intent choose = shadowOf(settings).getNextStartedActivity();
        System.out.println("Started: " + choose);
        Activity chooser = Robolectric.buildActivity(Class.forName(
                choose.getComponent().getClassName()).asSubclass(Activity.class), choose)
                .setup().get();
        ShadowLooper.idleMainLooper();
        save(screen(chooser), "choose-backgrounds");

        // Hidden first, then destroyed, so the frame loop stops and the preference listener is
        // removed.
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    /**
     * Draws the engine's current state into a new bitmap of the surface size; draw also moves the
     * animated layers on one step.
     */
    private static Bitmap frame(Wallpaper.WallpaperEngine engine) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap screen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // After setup and idling, the decor view has its laid-out size, which sets the picture's
        // size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        // Written under the basedir system property if it is set, otherwise under the working
        // directory; missing folders are made first.
        File file = new File(System.getProperty("basedir", "."), "target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
