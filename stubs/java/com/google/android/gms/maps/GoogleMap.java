// Stand-in for Google Maps Android API (com.google.android.gms.maps, not served by any registry here):
// the map shown by SupportMapFragment: camera, markers and listeners, kept by its view (MapSurface).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapSurface surface;
    private boolean myLocationEnabled;

    GoogleMap(MapSurface surface) {
        this.surface = surface;
    }

    /** Kept only: this map has no location layer to show. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        surface.moveCamera(update.target, update.zoom);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        surface.cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        surface.markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        surface.infoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        return surface.addMarker(options);
    }

    public void clear() {
        surface.clear();
    }

    public Projection getProjection() {
        return new Projection(surface);
    }
}
