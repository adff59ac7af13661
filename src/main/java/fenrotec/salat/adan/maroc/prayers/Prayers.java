package fenrotec.salat.adan.maroc.prayers;

import fenrotec.salat.adan.maroc.R;
import fenrotec.salat.adan.maroc.utils.MyLocation;
import fenrotec.salat.adan.maroc.utils.Prefs;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Prayer times of one day for the saved city, computed with the usual solar formulas (Julian day,
 * sun declination and equation of time). The day and the current time are those of the city's
 * time zone, daylight saving included.
 */
public class Prayers {

    /** Fajr and Ichaa depression angles; the index is the "pref_prayer_setting_method" value. */
    private static final double[][] METHODS = {
            {18, 17},     // 0 Muslim World League
            {19, 17},     // 1 Morocco, Ministry of Habous
            {18, 18},     // 2 University of Islamic Sciences, Karachi
            {15, 15},     // 3 ISNA
            {19.5, 17.5}, // 4 Egyptian General Authority of Survey
    };

    /** Fajr, Shurok, Duhr, Asr, Maghrib, Ichaa in hours of the city's local time. */
    private final double[] times = new double[6];
    private final double nowHours;
    private final boolean hours24;

    public Prayers() {
        this(Calendar.getInstance());
    }

    public Prayers(Calendar now) {
        MyLocation location = Prefs.getPrefLocation();
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        long millis = now.getTimeInMillis();

        // City offset: the saved hours, plus the named zone's daylight saving at this instant
        // (auto) or one hour when the manual flag is on.
        double zone = location.getTimezone();
        if (Prefs.getPrefBooleanId(R.string.activate_key_daylight_auto)) {
            TimeZone named = TimeZone.getTimeZone(location.getTimezoneName());
            zone += (named.getOffset(millis) - named.getRawOffset()) / 3600000.0;
        } else if (Prefs.getPrefBooleanId(R.string.activate_key_daylight)) {
            zone += 1;
        }

        // The instant shifted by the city's offset, read as UTC, gives the city's date and clock.
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        local.setTimeInMillis(millis + Math.round(zone * 3600000));
        nowHours = local.get(Calendar.HOUR_OF_DAY) + local.get(Calendar.MINUTE) / 60.0
                + local.get(Calendar.SECOND) / 3600.0;
        hours24 = Prefs.getPrefBooleanId(R.string.prayer_time_24_key);

        double[] angles = METHODS[Integer.parseInt(Prefs.getPrefString("pref_prayer_setting_method"))];
        int shadow = "2".equals(Prefs.getPrefString("pref_prayer_setting_madhab")) ? 2 : 1;
        double jd = julianDay(local.get(Calendar.YEAR), local.get(Calendar.MONTH) + 1,
                local.get(Calendar.DAY_OF_MONTH)) - lon / (15 * 24);

        // Each time is computed with the sun's position at a rough guess of that time.
        times[0] = sunAngleTime(jd, 5, lat, angles[0], true);
        times[1] = sunAngleTime(jd, 6, lat, 0.833, true);
        times[2] = solarNoon(jd, 12);
        // Asr: the shadow is its noon length plus the object's height times the madhab factor.
        double decl = sunPosition(jd + 13 / 24.0)[0];
        double asrAltitude = deg(Math.atan(1 / (shadow + Math.tan(rad(Math.abs(lat - decl))))));
        times[3] = sunAngleTime(jd, 13, lat, -asrAltitude, false);
        times[4] = sunAngleTime(jd, 18, lat, 0.833, false);
        times[5] = sunAngleTime(jd, 18, lat, angles[1], false);
        for (int i = 0; i < times.length; i++) {
            times[i] += zone - lon / 15;
        }
    }

    public String Fajr() { return format(times[0]); }

    public String Shurok() { return format(times[1]); }

    public String Duhr() { return format(times[2]); }

    public String Asr() { return format(times[3]); }

    public String Maghrib() { return format(times[4]); }

    public String Ichaa() { return format(times[5]); }

    /** 0 to 4 for the first of Fajr, Duhr, Asr, Maghrib and Ichaa still ahead; 0 after Ichaa. */
    public int getNextPrayer() {
        int[] prayers = {0, 2, 3, 4, 5};
        for (int i = 0; i < prayers.length; i++) {
            if (times[prayers[i]] > nowHours) {
                return i;
            }
        }
        return 0;
    }

    private String format(double hours) {
        int minutes = Math.floorMod(Math.round(hours * 60), 24 * 60);
        int h = minutes / 60;
        int m = minutes % 60;
        if (hours24) {
            return String.format(Locale.US, "%02d:%02d", h, m);
        }
        return String.format(Locale.US, "%02d:%02d %s", h % 12 == 0 ? 12 : h % 12, m,
                h < 12 ? "AM" : "PM");
    }

    /** Julian day at 0h UT of a Gregorian date. */
    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /** Sun declination (degrees) and equation of time (hours) at a Julian day. */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = rad(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = rad(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = rad(23.439 - 0.00000036 * d);
        double ra = deg(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double eqt = q / 15 - ra;
        eqt -= 24 * Math.round(eqt / 24); // brought into -12..12 hours
        return new double[]{deg(Math.asin(Math.sin(e) * Math.sin(l))), eqt};
    }

    /** Solar noon in hours of local mean time (before the longitude and zone correction). */
    private static double solarNoon(double jd, double guess) {
        return 12 - sunPosition(jd + guess / 24)[1];
    }

    /** Time when the sun is the given angle below the horizon, before or after noon. */
    private static double sunAngleTime(double jd, double guess, double lat, double angle, boolean before) {
        double decl = sunPosition(jd + guess / 24)[0];
        double t = deg(Math.acos((-Math.sin(rad(angle)) - Math.sin(rad(decl)) * Math.sin(rad(lat)))
                / (Math.cos(rad(decl)) * Math.cos(rad(lat))))) / 15;
        double noon = solarNoon(jd, guess);
        return before ? noon - t : noon + t;
    }

    private static double rad(double degrees) { return Math.toRadians(degrees); }

    private static double deg(double radians) { return Math.toDegrees(radians); }
}
