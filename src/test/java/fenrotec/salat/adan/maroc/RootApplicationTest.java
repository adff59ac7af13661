/*
 * Robolectric tests of the application's start: the defaults it writes to preferences, values
 * already present surviving a second initPrefsSetting, the asset database being copied, and
 * perf_lang changing the strings that are resolved.
 */
package fenrotec.salat.adan.maroc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootApplicationTest {

    @Test
    public void startWritesDefaultsKeepsUserValuesAndOpensDatabase() {
        RootApplication app = RootApplication.instance();
        SharedPreferences prefs = RootApplication.preferences;
        assertEquals("33.6006556110782", prefs.getString("location_key_city_lat", null));
        assertEquals(15, prefs.getInt("activate_alert_time_adhan_jumoua_key", 0));
        assertEquals(-1, prefs.getInt("time_hijri_offset2", 0));

        // commit writes synchronously, so these values are in place before initPrefsSetting runs
        // again; the next asserts require that run to keep them rather than restore the defaults.
        prefs.edit().putString("location_key_city_lat", "34.02").putInt("time_hijri_offset2", 1).commit();
        app.initPrefsSetting();
        assertEquals("34.02", prefs.getString("location_key_city_lat", null));
        assertEquals(1, prefs.getInt("time_hijri_offset2", 0));

        // open() copies the asset database into the app's databases folder
        assertTrue(app.getDatabasePath("adhan.db").exists());
    }

    @Test
    public void arabicLanguageSettingTurnsStringsArabic() {
        RootApplication.preferences.edit().putString("perf_lang", "ar").commit();
        // The Arabic string is read right after the commit, so the test requires the language to
        // apply to later lookups without restarting the app.
        assertEquals("الفجر", RootApplication.instance().getString(R.string.fajr));
    }
}
