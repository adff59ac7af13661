package fenrotec.salat.adan.maroc.utils;

import android.util.Log;

import fenrotec.salat.adan.maroc.RootApplication;

public class Utils {

    public static void logd(String msg) {
        Log.d("MAZDEV", msg);
    }

    /** A string of the application's resources, in the app's language. */
    public static String getString(int resId) {
        return RootApplication.instance().getString(resId);
    }
}
