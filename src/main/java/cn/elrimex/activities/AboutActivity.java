/*
 * Shows the app name, a blank line and the about text in a padded TextView built in code, under
 * the about title.
 */
package cn.elrimex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.elrimex.livewallpaper.menhuanshouhui128.R;

/**
 * Shows the app name and a short about text.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_about);

		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		text.setText(getString(R.string.app_name) + "\n\n" + getString(R.string.about_text));
		setContentView(text);
	}
}
