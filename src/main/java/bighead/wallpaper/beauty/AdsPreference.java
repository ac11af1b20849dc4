/*
 * Preference subclass built from a context alone, adding no behaviour.
 */
package bighead.wallpaper.beauty;

import android.content.Context;
import android.preference.Preference;

public class AdsPreference extends Preference {

    public AdsPreference(Context context) {
        super(context);
    }

}
