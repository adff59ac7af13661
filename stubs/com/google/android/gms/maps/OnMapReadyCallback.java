// Stand-in for the Google Maps SDK (play-services-maps): the real map needs the Google Play
// services app to draw, which no build or test machine here has. Same package, names and
// signatures as the real API, with only the members ShowMaps uses.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
