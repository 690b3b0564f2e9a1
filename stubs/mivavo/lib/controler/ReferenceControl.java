/* Stand-in for the maker's library class (not served): the app's stored flags and counts. Nothing
   but a purchase sets pro. */
package mivavo.lib.controler;

import android.content.Context;
import android.content.SharedPreferences;

public class ReferenceControl {
    private static final String PREFS = "mivavo_lib_reference";
    private static final String KEY_PRO = "pro_active";
    private static final String KEY_NUM_ADS_APP = "num_ads_app";
    private static final String KEY_RATED = "rated_app";
    private static final String KEY_INTERVAL = "interval_haft_hour_reminder";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isProActive(Context context) {
        return prefs(context).getBoolean(KEY_PRO, false);
    }

    public static void setProActive(Context context, boolean active) {
        prefs(context).edit().putBoolean(KEY_PRO, active).apply();
    }

    public static int getNumAdsApp(Context context) {
        return prefs(context).getInt(KEY_NUM_ADS_APP, 0);
    }

    public static void setNumAdsApp(Context context, int num) {
        prefs(context).edit().putInt(KEY_NUM_ADS_APP, num).apply();
    }

    public static boolean isRatedApp(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setRatedApp(Context context, boolean rated) {
        prefs(context).edit().putBoolean(KEY_RATED, rated).apply();
    }

    public static int getIntValue(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * The favourite-reminder interval in half hours; 4 (two hours) until set.
     */
    public static int getIntervalHaftHourReminder(Context context) {
        return prefs(context).getInt(KEY_INTERVAL, 4);
    }

    public static void setIntervalHaftHourReminder(Context context, int halfHours) {
        prefs(context).edit().putInt(KEY_INTERVAL, halfHours).apply();
    }
}
