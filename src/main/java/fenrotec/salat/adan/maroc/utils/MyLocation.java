/*
 * Immutable value for the saved city, built by Prefs.getPrefLocation from string preferences;
 * Prayers reads its position, offset and zone name to compute the day's times.
 */
package fenrotec.salat.adan.maroc.utils;

/**
 * A city: its name, position, standard offset from UTC in hours and time-zone name.
 */
public class MyLocation {
    private final String cityName;
    private final double latitude;
    private final double longitude;
    /**
     * Standard offset in hours with no daylight saving. Prayers adds the saving on top of it, so 0
     * becomes 1 when the named zone is one hour past its raw offset.
     */
    private final double timezone;
    /**
     * A TimeZone ID, looked up by Prayers only when automatic daylight saving is on.
     */
    private final String timezoneName;

    public MyLocation(String cityName, double latitude, double longitude, double timezone, String timezoneName) {
        this.cityName = cityName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = timezone;
        this.timezoneName = timezoneName;
    }

    public String getCityName() {
        return cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getTimezone() {
        return timezone;
    }

    public String getTimezoneName() {
        return timezoneName;
    }
}
