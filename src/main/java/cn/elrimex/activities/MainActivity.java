/*
 * Launcher entry that shows a toast naming the app, opens the system live wallpaper chooser and
 * finishes at once, so it never stays on the back stack.
 */
package cn.elrimex.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.elrimex.livewallpaper.menhuanshouhui128.R;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The select_lwp string is a format pattern whose placeholder is filled with the app name.
		String text = getString(R.string.select_lwp);
		Toast.makeText(this, String.format(text, getString(R.string.app_name)),
				Toast.LENGTH_LONG).show();

		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivity(intent);

		finish();
	}
}
