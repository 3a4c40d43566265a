// Stand-in for Google Maps Android API (com.google.android.gms.maps, not served by any registry here):
// the map's view. It draws no tiles, only a plain ground with the markers (each a dot whose anchor
// point sits on its position) and the open info window, in Web Mercator from the camera's centre and
// zoom. A drag pans the camera; a tap on a marker or on the open info window goes to the listeners.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MapSurface extends View {
    private static final double MAX_SIN_LATITUDE = 0.9999;

    final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    GoogleMap.OnCameraChangeListener cameraChangeListener;
    GoogleMap.OnMarkerClickListener markerClickListener;
    GoogleMap.OnInfoWindowClickListener infoWindowClickListener;

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private Marker infoWindowMarker;
    private final RectF infoWindowRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float markerSize;
    private float downX;
    private float downY;
    private boolean dragging;
    private final Runnable notifyCameraChange = () -> {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(new CameraPosition(target, zoom));
        }
    };

    MapSurface(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        markerSize = 24 * density;
        paint.setTextSize(14 * density);
        setBackgroundColor(Color.rgb(232, 229, 220));
    }

    void moveCamera(LatLng newTarget, float newZoom) {
        target = newTarget;
        zoom = Math.max(2, Math.min(21, newZoom));
        invalidate();
        post(notifyCameraChange);
    }

    Marker addMarker(MarkerOptions options) {
        final List<Marker> created = new ArrayList<>(1);
        Marker marker = new Marker(() -> showInfoWindow(created.get(0)));
        created.add(marker);
        markers.put(marker, options);
        invalidate();
        return marker;
    }

    void clear() {
        markers.clear();
        infoWindowMarker = null;
        invalidate();
    }

    private void showInfoWindow(Marker marker) {
        if (markers.containsKey(marker)) {
            infoWindowMarker = marker;
            invalidate();
        }
    }

    private double worldSize() {
        return 256 * density * Math.pow(2, zoom);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize();
    }

    private double worldY(double latitude) {
        double sin = Math.max(-MAX_SIN_LATITUDE, Math.min(MAX_SIN_LATITUDE, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    /**
     * Each marker is drawn once, at its one world position, with no copy across the 180th
     * meridian, whereas the real map repeats the world sideways and shows markers on every copy.
     */
    private PointF toScreen(LatLng point) {
        return new PointF((float) (worldX(point.longitude) - worldX(target.longitude) + getWidth() / 2.0),
                (float) (worldY(point.latitude) - worldY(target.latitude) + getHeight() / 2.0));
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double wx = worldX(target.longitude) + x - getWidth() / 2.0;
        double wy = Math.max(0, Math.min(size, worldY(target.latitude) + y - getHeight() / 2.0));
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size)))), wx / size * 360 - 180);
    }

    LatLngBounds visibleBounds() {
        LatLng southwest = fromScreen(0, getHeight());
        LatLng northeast = fromScreen(getWidth(), 0);
        if (getWidth() >= worldSize()) {
            // The whole width of the world is in sight.
            return new LatLngBounds(new LatLng(southwest.latitude, -180), new LatLng(northeast.latitude, 179.999999));
        }
        return new LatLngBounds(southwest, northeast);
    }

    private RectF markerRect(MarkerOptions options) {
        PointF p = toScreen(options.getPosition());
        float left = p.x - options.getAnchorU() * markerSize;
        float top = p.y - options.getAnchorV() * markerSize;
        return new RectF(left, top, left + markerSize, top + markerSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(notifyCameraChange);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.rgb(219, 68, 55));
        for (MarkerOptions options : markers.values()) {
            RectF r = markerRect(options);
            canvas.drawCircle(r.centerX(), r.centerY(), markerSize / 2, paint);
        }
        MarkerOptions info = infoWindowMarker != null ? markers.get(infoWindowMarker) : null;
        if (info != null) {
            RectF r = markerRect(info);
            String title = info.getTitle() != null ? info.getTitle() : "";
            String snippet = info.getSnippet() != null ? info.getSnippet() : "";
            float pad = 8 * density;
            float line = paint.getTextSize() * 1.3f;
            float width = Math.max(paint.measureText(title), paint.measureText(snippet)) + 2 * pad;
            infoWindowRect.set(r.centerX() - width / 2, r.top - 2 * line - 2 * pad, r.centerX() + width / 2, r.top);
            paint.setColor(Color.WHITE);
            canvas.drawRect(infoWindowRect, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(title, infoWindowRect.left + pad, infoWindowRect.top + pad + line * 0.8f, paint);
            canvas.drawText(snippet, infoWindowRect.left + pad, infoWindowRect.top + pad + line * 1.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger drags and taps are handled, so pinch, double-tap and the other zoom
        // gestures that the real map handles by default do nothing here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (dragging || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    target = fromScreen(getWidth() / 2f - dx, getHeight() / 2f - dy);
                    downX = event.getX();
                    downY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    post(notifyCameraChange);
                } else {
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        if (infoWindowMarker != null && infoWindowRect.contains(x, y)) {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
            }
            return;
        }
        List<Marker> topFirst = new ArrayList<>(markers.keySet());
        for (int i = topFirst.size() - 1; i >= 0; i--) {
            Marker marker = topFirst.get(i);
            MarkerOptions options = markers.get(marker);
            if (markerRect(options).contains(x, y)) {
                // Unless the listener takes the click, the marker's info window opens and the camera centres on it.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                    moveCamera(options.getPosition(), zoom);
                }
                return;
            }
        }
        infoWindowMarker = null;
        invalidate();
    }
}
