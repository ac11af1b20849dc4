/*
 * A preference whose icon can be given as a drawable resource id, looked up through the context
 * passed to setIcon.
 */
package cn.elrimex.ui;

import android.content.Context;
import android.preference.Preference;

/**
 * A preference entry that shows an icon beside its title and summary.
 */
public class IconPreferenceScreen extends Preference {

    public IconPreferenceScreen(Context context) {
        super(context);
    }

    public void setIcon(Context context, int iconId) {
        setIcon(context.getResources().getDrawable(iconId));
    }
}
