// Stand-in for Google Maps Android API (com.google.android.gms.maps, not served by any registry here):
// a marker on the map; the map shows its info window on request.
package com.google.android.gms.maps.model;

public final class Marker {
    private final Runnable showInfoWindow;

    public Marker(Runnable showInfoWindow) {
        this.showInfoWindow = showInfoWindow;
    }

    public void showInfoWindow() {
        showInfoWindow.run();
    }
}
