/*
 * Builds the wallpaper's settings screen from the settings XML, enables or disables the advance
 * entry, and fills the more category with entries from SettingUtils.
 */
package bighead.wallpaper.beauty;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import cn.elrimex.activities.App;
import cn.elrimex.activities.SettingUtils;
import cn.elrimex.livewallpaper.menhuanshouhui128.R;

/**
 * The wallpaper's settings: the background chooser, the petal and water-drop levels, and the
 * entries that SettingUtils builds.
 */
public class WallpaperSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the XML is loaded, so every entry reads and writes the preferences file the
        // wallpaper engine listens on.
        getPreferenceManager().setSharedPreferencesName(App.SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.settings);

        findPreference("advance").setEnabled(SettingUtils.isAdvanceEnabled());

        PreferenceCategory more = (PreferenceCategory) findPreference("more");
        // Whatever this adds comes before the fixed entries appended below it.
        SettingUtils.initSettingForOffer(this, more);
        more.addPreference(SettingUtils.rateUs(this));
        more.addPreference(SettingUtils.shareThisApp(this));
        more.addPreference(SettingUtils.moreOnGooglePlay(this));
        more.addPreference(SettingUtils.about(this));
    }
}
