// Stand-in for Google Maps Android API (com.google.android.gms.maps, not served by any registry here):
// the part of the globe in sight.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
