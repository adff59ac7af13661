/*
 * Runs the app end to end under Robolectric and prints what a user would see. It starts
 * MainActivity, drives the service that activity asked for, inflates the posted notification, and
 * prints the city, the date and each prayer time, marking the next prayer. It then points
 * GMapV2Direction at a local DirectionsServer, runs route tasks on a background thread, opens
 * ShowMaps between two points, and prints distance and time by car and on foot. The system
 * properties lang, user and mosque change the language and the two points.
 */
package fenrotec.salat.adan.maroc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import directions.DirectionsServer;
import fenrotec.salat.adan.maroc.nearbymosque.GMapV2Direction;
import fenrotec.salat.adan.maroc.nearbymosque.ShowMaps;
import fenrotec.salat.adan.maroc.notification.NotificationServices;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: the app under Robolectric, its host here. Run with
 * {@code mvn -B -q test -Dtest=RunApp [-Dlang=ar] [-Duser=LAT,LON] [-Dmosque=LAT,LON]}.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    /**
     * Stems of the view ids; each one forms notification_<stem>_name and notification_<stem>_time,
     * so they must match the layout's id names.
     */
    private static final String[] PRAYERS = {"fajr", "shorok", "dohr", "asr", "maghrib", "ichaa"};
    /**
     * A single thread runs the AsyncTasks in order, so an empty task submitted after them finishes
     * only once they have; see settle.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Test
    public void run() throws Exception {
        RootApplication app = RootApplication.instance();
        String lang = System.getProperty("lang", "");
        // Written before any activity is built, since LocaleManager reads it when the base context
        // is attached.
        if (!lang.isEmpty()) RootApplication.preferences.edit().putString("perf_lang", lang).commit();

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records the service MainActivity asked to start instead of running it, so it
        // is driven by hand on the next line.
        Intent started = shadowOf(main).getNextStartedService();
        Robolectric.buildService(NotificationServices.class, started).create().startCommand(0, 1);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(NotificationServices.ID_Notify);
        // contentView is a RemoteViews; apply inflates it into real views so their TextViews can
        // be read.
        View v = n.contentView.apply(app, new FrameLayout(app));
        System.out.println("Notification " + NotificationServices.ID_Notify + ": " + text(v, "notification_city")
                + " | " + text(v, "notification_date"));
        for (String p : PRAYERS) {
            TextView time = v.findViewById(id("notification_" + p + "_time"));
            System.out.println("  " + text(v, "notification_" + p + "_name") + "  " + time.getText()
                    + (time.getCurrentTextColor() == 0xFF00FF00 ? "  <- next prayer" : ""));
        }

        DirectionsServer server = DirectionsServer.start(0);
        GMapV2Direction.directionsUrl = server.url();
        // AsyncTask work now runs on the background executor, which settle waits on.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Without -Duser or -Dmosque these two Casablanca points are used; each property is given
        // as LAT,LON.
        double[] user = point("user", "33.5731,-7.5898");
        double[] mosque = point("mosque", "33.6084,-7.6325");
        // The place goes in as a map of strings under near_places, coordinates included.
        HashMap<String, String> place = new HashMap<>();
        place.put("name", "Mosque");
        place.put("lieu", "Casablanca");
        place.put("mosq_lat", String.valueOf(mosque[0]));
        place.put("mosq_lon", String.valueOf(mosque[1]));
        Intent intent = new Intent(app, ShowMaps.class).putExtra("user_latitude", user[0])
                .putExtra("user_longitude", user[1]).putExtra("near_places", place);
        ShowMaps maps = Robolectric.buildActivity(ShowMaps.class, intent).setup().get();
        settle();
        View m = maps.getWindow().getDecorView();
        System.out.println("Route by car:  " + text(m, "tv_distance") + ", " + text(m, "tv_time"));
        // Switching to walking starts a second route request, hence the second settle.
        maps.findViewById(R.id.imgbtn_showmap_walk_mode).performClick();
        settle();
        System.out.println("Route on foot: " + text(m, "tv_distance") + ", " + text(m, "tv_time"));
        server.stop();
        background.shutdownNow();
    }

    /**
     * The first idle runs main-thread work that queues route tasks. The empty task queued behind
     * them returns only when they are done, or fails after 30 s. The second idle delivers the
     * results they posted back to the main looper.
     */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        background.submit(() -> { }).get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int id(String name) {
        // getIdentifier resolves an id by name at run time and returns 0 when no such id exists.
        return RootApplication.instance().getResources().getIdentifier(name, "id", RootApplication.instance().getPackageName());
    }

    private static String text(View root, String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    /**
     * Reads LAT,LON from the property or the fallback. A value with no comma, or one that is not a
     * number, throws.
     */
    private static double[] point(String property, String fallback) {
        String[] parts = System.getProperty(property, fallback).split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }
}
