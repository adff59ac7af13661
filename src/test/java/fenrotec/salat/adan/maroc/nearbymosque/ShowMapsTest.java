/*
 * Robolectric tests of how ShowMaps shows routes served by a local DirectionsServer. They cover
 * the labels and map after a car route and then a walking route, empty labels when the service
 * cannot be reached, and the units chosen for labels fed straight to OnDirectionListReceived.
 * setUp points the static directionsUrl at the server and sends AsyncTask work to one background
 * thread, which settle waits on before running what the tasks posted to the main thread.
 */
package fenrotec.salat.adan.maroc.nearbymosque;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import directions.DirectionsServer;
import fenrotec.salat.adan.maroc.R;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ShowMapsTest {
    // Rabat: the user, and a mosque about 3.5 km to the north-east.
    private static final LatLng USER = new LatLng(34.0209, -6.8416);
    private static final LatLng MOSQUE = new LatLng(34.0400, -6.8120);

    private DirectionsServer server;
    /**
     * One thread keeps route tasks in order, so an empty task queued after them finishes last.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        server = DirectionsServer.start(0);
        // directionsUrl is static, so it is set before each activity is built; the
        // unreachable-service test overrides it again.
        GMapV2Direction.directionsUrl = server.url();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        // The server is stopped and the executor interrupted after each test, so a route task
        // still waiting does not carry over.
        server.stop();
        background.shutdownNow();
    }

    private ShowMaps open() throws Exception {
        HashMap<String, String> place = new HashMap<>();
        place.put("name", "Mosquée Test");
        place.put("lieu", "Rabat");
        // Coordinates travel as strings; assertAt later compares them within 1e-6.
        place.put("mosq_lat", String.valueOf(MOSQUE.latitude));
        place.put("mosq_lon", String.valueOf(MOSQUE.longitude));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMaps.class)
                .putExtra("user_latitude", USER.latitude)
                .putExtra("user_longitude", USER.longitude)
                .putExtra("near_places", place);
        // setup() takes the activity through its start, and the labels asserted right after open()
        // require the car route request to begin there.
        ShowMaps activity = Robolectric.buildActivity(ShowMaps.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Waits for the route tasks asked so far, then runs what they posted to the main thread. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // A route task taking longer than 20 s fails the test with a TimeoutException.
        background.submit(() -> { }).get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GoogleMap map(ShowMaps activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static String text(ShowMaps activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertAt(LatLng expected, LatLng actual) {
        // 1e-6 degrees, about a tenth of a metre, absorbs rounding of the coordinates.
        assertEquals(expected.latitude, actual.latitude, 1e-6);
        assertEquals(expected.longitude, actual.longitude, 1e-6);
    }

    @Test
    public void showsTheRouteByCarThenOnFoot() throws Exception {
        ShowMaps activity = open();
        // The expected labels are what DirectionsServer answers for these two points by car.
        assertEquals("3.5 km", text(activity, R.id.tv_distance));
        assertEquals("4 min", text(activity, R.id.tv_time));

        // The walk button starts a second request in walking mode; only the time label is checked
        // again.
        activity.findViewById(R.id.imgbtn_showmap_walk_mode).performClick();
        settle();
        assertEquals("41 min", text(activity, R.id.tv_time));

        GoogleMap map = map(activity);
        // The markers come in order, user first and mosque second.
        assertEquals(2, map.getMarkers().size());
        assertAt(USER, map.getMarkers().get(0).getPosition());
        assertAt(MOSQUE, map.getMarkers().get(1).getPosition());
        // One polyline after two routes, so the walking route's line replaces the car route's line
        // rather than being added to it.
        assertEquals(1, map.getPolylines().size());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route must start at the user and end at the mosque, since getDirection takes the
        // first step's start and the last step's end.
        assertAt(USER, route.get(0));
        assertAt(MOSQUE, route.get(route.size() - 1));
    }

    @Test
    public void labelsStayEmptyWhenTheServiceIsUnreachable() throws Exception {
        // The socket is closed when this block ends, so nothing listens on its port: the
        // connection fails, getDocument returns null and the task hands the listener null points.
        try (ServerSocket closed = new ServerSocket(0)) {
            GMapV2Direction.directionsUrl = "http://127.0.0.1:" + closed.getLocalPort() + DirectionsServer.PATH;
        }
        ShowMaps activity = open();
        // With null points and null leg info, both labels keep their empty text.
        assertEquals("", text(activity, R.id.tv_distance));
        assertEquals("", text(activity, R.id.tv_time));
    }

    @Test
    public void labelsShowMetresUnderOneKmAndSecondsMinutesOrHours() throws Exception {
        ShowMaps activity = open();
        List<LatLng> route = Arrays.asList(USER, MOSQUE);
        String[][] cases = {
            // doc {distance text, metres, duration text, seconds}, then the expected labels
            {"0.9 km", "850", "1 min", "45", "850 m", "45 s"},
            {"1.0 km", "1000", "3 min", "150", "1.0 km", "2 min"},
            {"90 km", "90000", "1 h 30 min", "5400", "90 km", "1h 30min"},
        };
        for (String[] c : cases) {
            // Only the four service fields are passed. The labels come from the metres and
            // seconds, not the service's texts: 850 m shows as 850 m though the text says 0.9 km,
            // 45 s shows as 45 s, and 150 s shows as 2 min though the text says 3 min, so the
            // seconds are floored. 5400 s splits into 1h 30min.
            activity.OnDirectionListReceived(route, Arrays.copyOf(c, 4));
            assertEquals(c[4], text(activity, R.id.tv_distance));
            assertEquals(c[5], text(activity, R.id.tv_time));
        }
    }
}
