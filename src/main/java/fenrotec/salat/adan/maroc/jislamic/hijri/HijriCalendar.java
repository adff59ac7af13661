package fenrotec.salat.adan.maroc.jislamic.hijri;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Calendar;

/**
 * The Umm al-Qura Hijri date of a Gregorian day, shifted by a number of days. The calendar work is
 * done by {@link HijrahDate}.
 */
public class HijriCalendar {
    private final HijrahDate date;

    public HijriCalendar(Calendar calendar, int offsetDays) {
        LocalDate day = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        date = HijrahDate.from(day.plusDays(offsetDays));
    }

    /** Calendar.YEAR, Calendar.MONTH (0-based, 0 = Muharram) or Calendar.DAY_OF_MONTH. */
    public int get(int field) {
        switch (field) {
            case Calendar.YEAR:
                return date.get(ChronoField.YEAR);
            case Calendar.MONTH:
                return date.get(ChronoField.MONTH_OF_YEAR) - 1;
            case Calendar.DAY_OF_MONTH:
                return date.get(ChronoField.DAY_OF_MONTH);
            default:
                throw new IllegalArgumentException("Unsupported field " + field);
        }
    }
}
