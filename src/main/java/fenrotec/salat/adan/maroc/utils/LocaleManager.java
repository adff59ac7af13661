package fenrotec.salat.adan.maroc.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the saved "perf_lang" language to a context. It reads the preference through the given
 * context, since it runs in attachBaseContext before RootApplication is set up.
 */
public class LocaleManager {

    /** A context whose resources follow "perf_lang", or the context itself when it is empty. */
    public static Context setLocale(Context context) {
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("perf_lang", "");
        if (lang.isEmpty()) return context;
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
