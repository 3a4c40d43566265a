// Stand-in for Google Maps Android API (com.google.android.gms.maps, not served by any registry here):
// turns the map's view into the part of the globe in sight.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final MapSurface surface;

    Projection(MapSurface surface) {
        this.surface = surface;
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(surface.visibleBounds());
    }
}
