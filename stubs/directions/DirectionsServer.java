// Stand-in for the Google Directions web service (its XML form), for tests and RunApp: no machine
// here can reach the real one. A small HTTP server on loopback that answers
// GET /maps/api/directions/xml?origin=lat,lng&destination=lat,lng&mode=driving|walking
// with one straight step from origin to destination: the great-circle distance, and the time it
// takes at DRIVING_KMH or WALKING_KMH. Status INVALID_REQUEST when origin or destination is missing.
// Run alone: java directions.DirectionsServer PORT
package directions;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DirectionsServer {
    public static final String PATH = "/maps/api/directions/xml";
    public static final double DRIVING_KMH = 50;
    public static final double WALKING_KMH = 5;

    private final HttpServer server;

    private DirectionsServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on 127.0.0.1:port (0 = a free port). */
    public static DirectionsServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, DirectionsServer::handle);
        server.start();
        return new DirectionsServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address to give GMapV2Direction.directionsUrl. */
    public String url() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DirectionsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Directions stand-in at " + s.url());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        byte[] body = answer(query).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(Map<String, String> query) {
        double[] from = point(query.get("origin"));
        double[] to = point(query.get("destination"));
        if (from == null || to == null) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>\n";
        }
        // Any mode other than "walking", including the real service's bicycling and transit, is
        // answered as driving.
        boolean walking = "walking".equals(query.get("mode"));
        // Unlike the real service, which follows roads, the distance is the straight great-circle
        // line between the two points, and the time assumes a fixed speed.
        long metres = Math.round(greatCircleMetres(from, to));
        long seconds = Math.round(metres / ((walking ? WALKING_KMH : DRIVING_KMH) / 3.6));
        String measures = "<duration><value>" + seconds + "</value><text>" + durationText(seconds) + "</text></duration>"
                + "<distance><value>" + metres + "</value><text>" + distanceText(metres) + "</text></distance>";
        // The route always has one leg with one step, where the real service returns a step for
        // each manoeuvre.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>OK</status><route><leg>"
                + "<step><travel_mode>" + (walking ? "WALKING" : "DRIVING") + "</travel_mode>"
                + location("start_location", from) + location("end_location", to) + measures + "</step>"
                + measures + "</leg></route></DirectionsResponse>\n";
    }

    /** "lat,lng" to {lat, lng}, or null when missing. */
    private static double[] point(String value) {
        if (value == null) return null;
        String[] parts = value.split(",");
        // Only numeric "lat,lng" is read; the real service also accepts addresses and place names,
        // which fail to parse here.
        return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static String location(String tag, double[] p) {
        return String.format(Locale.ROOT, "<%s><lat>%.7f</lat><lng>%.7f</lng></%s>", tag, p[0], p[1], tag);
    }

    private static double greatCircleMetres(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String distanceText(long metres) {
        return metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0);
    }

    private static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        return minutes < 60 ? minutes + " min" : minutes / 60 + " h " + minutes % 60 + " min";
    }
}
