package fenrotec.salat.adan.maroc.utils;

import fenrotec.salat.adan.maroc.R;
import fenrotec.salat.adan.maroc.RootApplication;

/**
 * Static helpers over {@link RootApplication#preferences}. A "default" setter writes its value
 * only when the key is absent, so a value the user chose survives the next start. The "Id" forms
 * take a string resource whose value is the key.
 */
public class Prefs {

    private static String key(int resId) {
        return Utils.getString(resId);
    }

    private static boolean absent(String key) {
        return !RootApplication.preferences.contains(key);
    }

    public static void setDefaultPrefString(String key, String value) {
        if (absent(key)) RootApplication.preferences.edit().putString(key, value).apply();
    }

    public static void setDefaultPrefInt(String key, int value) {
        if (absent(key)) RootApplication.preferences.edit().putInt(key, value).apply();
    }

    public static void setDefaultPrefBoolean(String key, boolean value) {
        if (absent(key)) RootApplication.preferences.edit().putBoolean(key, value).apply();
    }

    public static void setDefaultPrefLong(String key, long value) {
        if (absent(key)) RootApplication.preferences.edit().putLong(key, value).apply();
    }

    public static void setDefaultPrefStringId(int resId, String value) {
        setDefaultPrefString(key(resId), value);
    }

    public static void setDefaultPrefIntId(int resId, int value) {
        setDefaultPrefInt(key(resId), value);
    }

    public static void setDefaultPrefBooleanId(int resId, boolean value) {
        setDefaultPrefBoolean(key(resId), value);
    }

    public static void setDefaultPrefLongId(int resId, long value) {
        setDefaultPrefLong(key(resId), value);
    }

    /** "" when the key is absent. */
    public static String getPrefString(String key) {
        return RootApplication.preferences.getString(key, "");
    }

    public static String getPrefStringId(int resId) {
        return getPrefString(key(resId));
    }

    /** 0 when the key is absent. */
    public static int getPrefIntId(int resId) {
        return RootApplication.preferences.getInt(key(resId), 0);
    }

    /** false when the key is absent. */
    public static boolean getPrefBooleanId(int resId) {
        return RootApplication.preferences.getBoolean(key(resId), false);
    }

    /** The saved city, from the location_key_city_* settings. */
    public static MyLocation getPrefLocation() {
        return new MyLocation(getPrefStringId(R.string.location_key_city_name),
                Double.parseDouble(getPrefStringId(R.string.location_key_city_lat)),
                Double.parseDouble(getPrefStringId(R.string.location_key_city_lon)),
                Double.parseDouble(getPrefStringId(R.string.location_key_city_timezone)),
                getPrefStringId(R.string.location_key_city_timezone_name));
    }
}
