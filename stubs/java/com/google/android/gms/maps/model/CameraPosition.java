// Stand-in for Google Maps Android API (com.google.android.gms.maps, not served by any registry here):
// where the map looks: the centre and the zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
