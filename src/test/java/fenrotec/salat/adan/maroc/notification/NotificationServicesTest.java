/*
 * Robolectric tests that launch MainActivity, check that it starts NotificationServices, run that
 * service by hand and read the notification it posts. The notification's RemoteViews are inflated
 * into real views so the city, date, prayer names, times and text colors can be checked. Each test
 * commits a preference before calling launch, so the service sees it when it builds the
 * notification.
 */
package fenrotec.salat.adan.maroc.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fenrotec.salat.adan.maroc.MainActivity;
import fenrotec.salat.adan.maroc.R;
import fenrotec.salat.adan.maroc.RootApplication;
import fenrotec.salat.adan.maroc.prayers.Prayers;
import fenrotec.salat.adan.maroc.utils.arabic.ArabicUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationServicesTest {
    /**
     * The five prayer time views without Shorok, so index i lines up with the values getNextPrayer
     * returns, where 0 is Fajr.
     */
    private static final int[] TIMES = {R.id.notification_fajr_time, R.id.notification_dohr_time,
            R.id.notification_asr_time, R.id.notification_maghrib_time, R.id.notification_ichaa_time};

    /** Launches MainActivity, runs the service it started and returns notification 1000. */
    private Notification launch() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records the started Intent here; the service does not run until it is
        // built from that Intent on the next lines.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(NotificationServices.class.getName(), started.getComponent().getClassName());
        // create() followed by startCommand with flags 0 and start id 1 drives the service until
        // it posts its notification.
        Robolectric.buildService(NotificationServices.class, started).create().startCommand(0, 1);
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(NotificationServices.ID_Notify);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void mainActivityPostsTodaysTimesWithNextPrayerGreen() {
        RootApplication.preferences.edit().putString("location_key_city_name", "Casablanca").commit();
        Notification n = launch();
        assertEquals(R.layout.notification, n.contentView.getLayoutId());
        // RemoteViews holds a layout id and a list of actions; apply() inflates the layout and
        // runs the actions so the text and colors can be read.
        View v = n.contentView.apply(RootApplication.instance(), new FrameLayout(RootApplication.instance()));

        assertEquals("Casablanca", text(v, R.id.notification_city));
        // A two-digit day, a space, a run of non-digits for the month, and a four-digit year
        // beginning with 14.
        assertTrue(text(v, R.id.notification_date).matches("\\d{2} \\D+ 14\\d\\d"));
        assertEquals("Fajr", text(v, R.id.notification_fajr_name));
        for (int id : new int[]{R.id.notification_fajr_time, R.id.notification_shorok_time, R.id.notification_dohr_time,
                R.id.notification_asr_time, R.id.notification_maghrib_time, R.id.notification_ichaa_time}) {
            assertTrue(text(v, id).matches("\\d{2}:\\d{2}"));
        }
        int next = new Prayers().getNextPrayer();
        for (int i = 0; i < TIMES.length; i++) {
            int color = ((TextView) v.findViewById(TIMES[i])).getCurrentTextColor();
            // Opaque green marks the next prayer and opaque orange every other one.
            assertEquals(i == next ? 0xFF00FF00 : 0xFFFFA500, color);
        }
    }

    @Test
    public void arabicLanguageUsesArabicLayoutAndReshapedNames() {
        RootApplication.preferences.edit().putString("perf_lang", "ar").commit();
        Notification n = launch();
        assertEquals(R.layout.notification_ar, n.contentView.getLayoutId());
        View v = n.contentView.apply(RootApplication.instance(), new FrameLayout(RootApplication.instance()));
        String fajr = text(v, R.id.notification_fajr_name);
        // The name must equal the reshaped form yet differ from the raw word, so the service has
        // to reshape it rather than set it as is.
        assertEquals(ArabicUtilities.reshapeSentence("الفجر"), fajr);
        assertNotEquals("الفجر", fajr);
    }
}
