// Stand-in for the Google Maps SDK, whose map needs the Google Play services app (README).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
