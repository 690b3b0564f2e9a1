/* Stand-in for the maker's library class (not served): the app language, stored in preferences,
   defaulting to the device's language. */
package mivavo.lib.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class UtilLanguage {
    private static final String PREFS = "mivavo_lib_language";
    private static final String KEY_LANGUAGE = "language_code";

    public static String getLanguageCode(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static void setLanguageCode(Context context, String code) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, code).apply();
    }

    /**
     * Applies the stored language to the context's resources.
     */
    public static void updateLanguage(Context context) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(new Locale(getLanguageCode(context)));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
