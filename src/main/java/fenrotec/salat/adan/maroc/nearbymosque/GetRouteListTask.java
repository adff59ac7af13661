package fenrotec.salat.adan.maroc.nearbymosque;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;

import java.util.List;

/**
 * Asks for the route from one place to another in the background, by car (mode 1) or on foot
 * (mode 2), then hands the listener, on the main thread, the route's points and
 * {distance text, metres, duration text, seconds}; the points are null when no route came.
 */
@SuppressWarnings("deprecation")
public class GetRouteListTask extends AsyncTask<Void, Void, List<LatLng>> {
    private final LatLng from, to;
    private final int mode;
    private final GMapV2Direction.DirectionReceivedListener listener;
    private String[] legInfo;

    public GetRouteListTask(Context context, LatLng from, LatLng to, int mode,
            GMapV2Direction.DirectionReceivedListener listener) {
        this.from = from;
        this.to = to;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    protected List<LatLng> doInBackground(Void... params) {
        GMapV2Direction direction = new GMapV2Direction();
        Document doc = direction.getDocument(from, to,
                mode == 2 ? GMapV2Direction.MODE_WALKING : GMapV2Direction.MODE_DRIVING);
        if (doc == null) return null;
        try {
            List<LatLng> points = direction.getDirection(doc);
            legInfo = direction.getLegInfo(doc);
            return points;
        } catch (RuntimeException malformed) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<LatLng> points) {
        listener.OnDirectionListReceived(points, legInfo);
    }
}
