// Stand-in for Google Maps Android API (com.google.android.gms.maps, not served by any registry here):
// told when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
