/*
 * Checks HijriCalendar against a known Umm al-Qura date: 1 March 2025 is 1 Ramadan 1446. An offset
 * of -1 moves the result back across the month boundary to 29 Sha'ban.
 */
package fenrotec.salat.adan.maroc.jislamic.hijri;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class HijriCalendarTest {

    @Test
    public void umAlQuraDateShiftedByOffset() {
        // Gregorian months are zero-based too, so Calendar.MARCH is 2 and HijriCalendar adds 1
        // before building the LocalDate.
        Calendar day = new GregorianCalendar(2025, Calendar.MARCH, 1);
        HijriCalendar ramadan = new HijriCalendar(day, 0);
        // Ramadan reads as 8 because get(Calendar.MONTH) counts from 0 at Muharram.
        assertEquals("1 Ramadan (month 8) 1446", "1 8 1446", ramadan.get(Calendar.DAY_OF_MONTH)
                + " " + ramadan.get(Calendar.MONTH) + " " + ramadan.get(Calendar.YEAR));
        HijriCalendar shaban = new HijriCalendar(day, -1);
        assertEquals("29 Sha'ban (month 7) 1446", "29 7 1446", shaban.get(Calendar.DAY_OF_MONTH)
                + " " + shaban.get(Calendar.MONTH) + " " + shaban.get(Calendar.YEAR));
    }
}
