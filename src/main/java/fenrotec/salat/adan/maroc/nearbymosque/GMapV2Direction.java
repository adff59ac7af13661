package fenrotec.salat.adan.maroc.nearbymosque;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/** Asks the directions web service (XML form) for a route and reads its points, distance and time. */
public class GMapV2Direction {
    public static final String MODE_DRIVING = "driving";
    public static final String MODE_WALKING = "walking";

    /** The directions service's XML address; tests and RunApp point it at the stand-in. */
    public static String directionsUrl = "https://maps.googleapis.com/maps/api/directions/xml";

    public interface DirectionReceivedListener {
        void OnDirectionListReceived(List<LatLng> mapList, String[] doc);
    }

    /** The service's answer, or null when it could not be had or read. Blocks: call off the main thread. */
    public Document getDocument(LatLng start, LatLng end, String mode) {
        String url = String.format(Locale.ROOT, "%s?origin=%f,%f&destination=%f,%f&mode=%s&units=metric",
                directionsUrl, start.latitude, start.longitude, end.latitude, end.longitude, mode);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    // Reading a malformed answer throws (IllegalArgumentException, NumberFormatException).

    /** The first leg of the first route when the status is OK, else null. */
    private static Element leg(Document doc) {
        Element root = doc.getDocumentElement();
        if (!"OK".equals(text(child(root, "status")))) return null;
        return child(child(root, "route"), "leg");
    }

    /** Each step's start_location, then the last step's end_location; null when there is no route. */
    public List<LatLng> getDirection(Document doc) {
        Element leg = leg(doc);
        if (leg == null) return null;
        List<LatLng> points = new ArrayList<>();
        Element last = null;
        for (Node n = leg.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "step".equals(n.getNodeName())) {
                last = (Element) n;
                points.add(location(child(last, "start_location")));
            }
        }
        if (last == null) return null;
        points.add(location(child(last, "end_location")));
        return points;
    }

    /** The leg's {distance text, metres, duration text, seconds}; null when there is no route. */
    public String[] getLegInfo(Document doc) {
        Element leg = leg(doc);
        if (leg == null) return null;
        Element distance = child(leg, "distance");
        Element duration = child(leg, "duration");
        return new String[] {text(child(distance, "text")), text(child(distance, "value")),
                text(child(duration, "text")), text(child(duration, "value"))};
    }

    private static LatLng location(Element e) {
        return new LatLng(Double.parseDouble(text(child(e, "lat"))), Double.parseDouble(text(child(e, "lng"))));
    }

    /** The first direct child element of that name; throws when there is none. */
    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) return (Element) n;
        }
        throw new IllegalArgumentException("no <" + name + "> in <" + parent.getNodeName() + ">");
    }

    private static String text(Element e) {
        return e.getTextContent().trim();
    }
}
