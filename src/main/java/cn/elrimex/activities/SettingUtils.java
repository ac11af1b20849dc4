/*
 * Static builders for entries on a PreferenceActivity settings screen. Each creates a
 * PreferenceScreen through the activity's PreferenceManager, sets its title and summary from
 * string resources and attaches a click listener that starts an intent: a store page, a store
 * search, a share chooser, the about screen or the offer wall. The other builders return their
 * entry for the caller to place, while initSettingForOffer adds its entry straight into the given
 * category, and only under a condition. isAdvanceEnabled gates advanced settings on a stored flag
 * when the ad layer reports a point offer.
 */
package cn.elrimex.activities;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import cn.elrimex.adsUtils.adsparts.AdsParts;
import cn.elrimex.livewallpaper.menhuanshouhui128.R;
import cn.elrimex.ui.IconPreferenceScreen;
import cn.elrimex.utils.PreferenceUtils;

public class SettingUtils {
	public static final String TAG = "SettingUtils";

	/**
	 * Adds the offer entry only when both the first-day check and AdsParts.hasOffer report true;
	 * otherwise the category is left as it was.
	 */
	public static void initSettingForOffer(final PreferenceActivity context,
			PreferenceCategory category) {
		// INIT OFFER
		if (PreferenceUtils.isFirstDayInstalled(context)
				&& AdsParts.getInstance().hasOffer()) {
			PreferenceScreen preferenceScreen = context
					.getPreferenceManager().createPreferenceScreen(context);
			preferenceScreen.setTitle(R.string.setting_offer);
			preferenceScreen.setSummary(R.string.setting_offer_summary);
			category.addPreference(preferenceScreen);
			preferenceScreen
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						public boolean onPreferenceClick(Preference preference) {
							AdsParts.getInstance().showOffer(context);
							// Returning true marks the click as handled, so the preference
							// framework takes no further action; every listener in this class does
							// the same.
							return true;
						}
					});
		}
	}

	public static PreferenceScreen rateUs(final PreferenceActivity context) {
		PreferenceScreen preferenceScreen = context.getPreferenceManager()
				.createPreferenceScreen(context);
		preferenceScreen.setTitle(R.string.setting_rateUs);
		preferenceScreen.setSummary(R.string.setting_rateUs_summary);

		preferenceScreen
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The hosting app's own package name forms the details query, so every app
						// built from this code links to its own store page.
						intent.setData(Uri.parse("market://details?id="
								+ context.getPackageName()));
						context.startActivity(intent);
						return true;
					}
				});
		return preferenceScreen;
	}

	/**
	 * Unlike rateUs, this entry gets a title but no summary, and its listener opens a fixed
	 * publisher search instead of a page tied to this package.
	 */
	public static PreferenceScreen moreOnGooglePlay(
			final PreferenceActivity settingActivity) {
		PreferenceScreen preferenceScreen = settingActivity
				.getPreferenceManager().createPreferenceScreen(settingActivity);
		preferenceScreen.setTitle(R.string.setting_more_on_googleplay);

		preferenceScreen
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					public boolean onPreferenceClick(Preference p) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("market://search?q=pub:bigheadroid"));
						settingActivity.startActivity(intent);
						return true;
					}
				});
		return preferenceScreen;
	}

	public static PreferenceScreen shareThisApp(final PreferenceActivity context) {

		PreferenceScreen preferenceScreen = context.getPreferenceManager()
				.createPreferenceScreen(context);
		preferenceScreen.setTitle(R.string.setting_share);
		preferenceScreen
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {

						// ACTION_SEND with text/plain carries the app name as subject and a web
						// store URL as body, so any app that accepts plain text can take it.
						Intent send = new Intent(Intent.ACTION_SEND);
						send.setType("text/plain");
						send.putExtra(Intent.EXTRA_SUBJECT,
								context.getString(R.string.app_name));

						String playurl = "https://play.google.com/store/apps/details?id="
								+ context.getPackageName();

						send.putExtra(Intent.EXTRA_TEXT, playurl);

						send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The chooser wraps the send intent and uses the setting_share string as
						// its title; FLAG_ACTIVITY_NEW_TASK is set on the inner send intent, not
						// on the chooser.
						context.startActivity(Intent
								.createChooser(send,
										context.getString(R.string.setting_share)));

						return true;
					}
				});
		return preferenceScreen;
	}

	public static PreferenceScreen about(final PreferenceActivity settingActivity) {

		PreferenceScreen about = settingActivity.getPreferenceManager()
				.createPreferenceScreen(settingActivity);
		about.setTitle(R.string.setting_about);
		about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Targets AboutActivity by explicit class, so no chooser or store app is involved.
				Intent intent = new Intent(settingActivity, AboutActivity.class);
				settingActivity.startActivity(intent);
				return true;
			}
		});
		return about;
	}

	/**
	 * Builds an icon entry that opens another package's store page.
	 */
	public static Preference suggestApp(
			final PreferenceActivity settingActivity, int title, int summary,
			final String packagename, int iconID) {
		// Title, summary and icon all arrive as resource ids, so callers pass R values rather than
		// text.
		IconPreferenceScreen preferenceScreen = new IconPreferenceScreen(
				settingActivity);
		preferenceScreen.setIcon(settingActivity, iconID);
		preferenceScreen.setTitle(title);
		preferenceScreen.setSummary(summary);

		preferenceScreen
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Unlike rateUs, the target package comes from the caller, not from the
						// hosting app.
						intent.setData(Uri.parse("market://details?id=" + packagename));
						settingActivity.startActivity(intent);
						return true;
					}
				});
		return preferenceScreen;
	}
	

    /********************** DISABLE SOME ADVAN SETTING *****************************/

    public static boolean isAdvanceEnabled() {
        // Without a point offer, advanced settings are always on; with one, they stay off until
        // the stored isAdvanceEnabled flag is true, which defaults to false when never written.
        if (AdsParts.getInstance().hasPointOffer()) {
            return PreferenceUtils.getBoolean(App.getInstance(), "isAdvanceEnabled", false);
        }
        return true;
    }
}
