/*
 * Robolectric tests that compute prayer times for a fixed UTC instant and a location set through
 * the shared preferences, so the expected strings can be worked out by hand. setUp puts the city
 * on the equator at the Greenwich meridian, with time zone 0 and no automatic daylight saving.
 * Each test commits only the keys it changes before building a Prayers.
 */
package fenrotec.salat.adan.maroc.prayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fenrotec.salat.adan.maroc.RootApplication;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrayersTest {

    /** 2025-02-11, outside Ramadan: at longitude 0 the sun crosses the meridian at 12:14 UTC. */
    private static final Calendar FEB_11 = utc(Calendar.FEBRUARY, 11, 9, 0);

    private static Calendar utc(int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the seconds and milliseconds, so each call with the same arguments gives
        // the same instant in 2025.
        c.clear();
        c.set(2025, month, day, hour, minute);
        return c;
    }

    /** Equator, Greenwich meridian, UTC, no daylight saving. */
    @Before
    public void setUp() {
        RootApplication.preferences.edit().putString("location_key_city_lat", "0")
                .putString("location_key_city_lon", "0").putString("location_key_city_timezone", "0")
                .putBoolean("activate_key_daylight_auto", false).commit();
    }

    @Test
    public void timesComeInOrderForCasablanca() {
        RootApplication.preferences.edit().putString("location_key_city_lat", "33.6")
                .putString("location_key_city_lon", "-7.6").commit();
        Prayers p = new Prayers(utc(Calendar.JUNE, 21, 12, 0));
        // With the default 24-hour form every time is "HH:mm", so string order matches time order.
        String[] t = {p.Fajr(), p.Shurok(), p.Duhr(), p.Asr(), p.Maghrib(), p.Ichaa()};
        for (int i = 1; i < t.length; i++) {
            assertTrue(t[i - 1] + " < " + t[i], t[i - 1].compareTo(t[i]) < 0);
        }
    }

    @Test
    public void duhrIsAtSolarNoon() {
        // 15°E is one hour ahead of Greenwich, and mid-February the sun runs 14 minutes late.
        RootApplication.preferences.edit().putString("location_key_city_lon", "15").commit();
        // Noon at 0° is 12:14 UTC; the sun crosses 15° east 15 × 4 = 60 minutes earlier, which
        // gives 11:14.
        assertEquals("11:14", new Prayers(FEB_11).Duhr());
    }

    @Test
    public void hanafiAsrUsesTwiceTheShadow() {
        assertEquals("15:34", new Prayers(FEB_11).Asr());
        RootApplication.preferences.edit().putString("pref_prayer_setting_madhab", "2").commit();
        // Doubling the shadow factor moves Asr 61 minutes later here.
        assertEquals("16:35", new Prayers(FEB_11).Asr());
    }

    @Test
    public void twelveHourForm() {
        RootApplication.preferences.edit().putBoolean("prayer_time_24_key", false).commit();
        Prayers p = new Prayers(FEB_11);
        assertEquals("12:14 PM", p.Duhr());
        // 18:18 in 24-hour form becomes the zero-padded "06:18 PM".
        assertEquals("06:18 PM", p.Maghrib());
    }

    @Test
    public void nextPrayerIsFirstAheadInCityTimeThenFajrAfterIchaa() {
        // At UTC+1 Duhr is 13:14 and Ichaa 20:24 local time.
        RootApplication.preferences.edit().putString("location_key_city_timezone", "1").commit();
        // 12:30 UTC is 13:30 at UTC+1, after Duhr, so the next prayer is Asr: index 2 in the order
        // Fajr 0, Duhr 1, Asr 2, Maghrib 3, Ichaa 4.
        assertEquals(2, new Prayers(utc(Calendar.FEBRUARY, 11, 12, 30)).getNextPrayer());
        // 20:00 UTC is 21:00 local time, after Ichaa, so the next prayer wraps to Fajr.
        assertEquals(0, new Prayers(utc(Calendar.FEBRUARY, 11, 20, 0)).getNextPrayer());
    }

    @Test
    public void daylightSavingAddsAnHour() {
        Calendar ramadan = utc(Calendar.MARCH, 10, 9, 0);
        String ramadanDuhr = new Prayers(ramadan).Duhr();
        RootApplication.preferences.edit().putBoolean("activate_key_daylight", true).commit();
        // Manual daylight saving moves the 12:14 UTC noon one hour later.
        assertEquals("13:14", new Prayers(FEB_11).Duhr());
        // Automatic: Africa/Casablanca is one hour ahead except during Ramadan.
        RootApplication.preferences.edit().putBoolean("activate_key_daylight", false)
                .putBoolean("activate_key_daylight_auto", true).commit();
        assertEquals("13:14", new Prayers(FEB_11).Duhr());
        // Automatic mode leaves the Ramadan date at the time it had with daylight saving off.
        assertEquals(ramadanDuhr, new Prayers(ramadan).Duhr());
    }
}
