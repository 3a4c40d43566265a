/*
 * Shows a map centred on the last stored location and places markers for the cached CSC items
 * inside the visible area, rebuilding them on each camera change. mVisibleItems links each shown
 * marker to its item, so that tapping a marker's info window stores that item as the selected one
 * and returns to the withdrawal screen. That return pops the back stack on phones or posts update
 * and hide events on tablets. Without a stored location the map gets no camera move and no
 * listeners.
 */
package ru.talvinex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import ru.talvinex.LSAppHelper;
import ru.talvinex.LSApplication;
import ru.talvinex.api.model.client.csc.CscItem;
import ru.talvinex.event.TabletDialogHideEvent;
import ru.talvinex.event.UpdateWithdrawalEvent;
import ru.talvinex.utils.Pair;

/**
 * Fragment for building map with nearest CSC apart user from last request location
 */
public class CSCMapFragment extends SupportMapFragment implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Stays null until onMapReady delivers the map, so buildMarkers does nothing before then.
     */
    @Nullable
    private GoogleMap mGoogleMap;

    /**
     * Cleared and refilled together with the map's markers, so it holds only the markers currently
     * drawn.
     */
    private final Map<Marker, CscItem> mVisibleItems = new LinkedHashMap<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (LSAppHelper.hasLocation()) {
            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGoogleMap = googleMap;
                    if (mGoogleMap != null) {
                        Pair<Double, Double> myLocation = LSAppHelper.getLocation();

                        mGoogleMap.setMyLocationEnabled(true);
                        // Zoom level 10 around the stored latitude and longitude.
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(myLocation.getFirst(), myLocation.getSecond()), 10));
                        mGoogleMap.setOnCameraChangeListener(CSCMapFragment.this);
                        mGoogleMap.setOnMarkerClickListener(CSCMapFragment.this);
                        mGoogleMap.setOnInfoWindowClickListener(CSCMapFragment.this);
                    }
                }
            });
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        buildMarkers();
    }

    private void buildMarkers() {
        if (mGoogleMap != null) {
            // Clearing the map removes every marker, so the old marker keys in mVisibleItems are
            // cleared too.
            mGoogleMap.clear();
            mVisibleItems.clear();

            LatLngBounds curScreen = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;

            if (LSAppHelper.getCscItems() != null) {
                for (CscItem item : LSAppHelper.getCscItems()) {
                    LatLng latLng = new LatLng(item.getLat(), item.getLon());
                    // Only items inside the current screen bounds get a marker; an item just past
                    // the edge appears once the camera moves to include it.
                    if (curScreen.contains(latLng)) {
                        Marker marker = mGoogleMap.addMarker(new MarkerOptions().title(item.getName())
                                .snippet(item.getStreet()).anchor(0, 1).position(latLng));
                        mVisibleItems.put(marker, item);
                    }
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning true marks the click as handled, so the map's default handling is skipped and
        // the info window is opened here instead.
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        LSAppHelper.setSelectedScs(mVisibleItems.get(marker));
        if (!LSApplication.getInstance().isTablet()) {
            getFragmentManager().popBackStack("ru.talvinex.fragment.AccountWithdrawalMoneyFragment",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            View view = getView();
            if (view != null) {
                // The events are posted through the view's queue, so they run after the current
                // click handling has finished.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new UpdateWithdrawalEvent());
                        EventBus.getDefault().post(new TabletDialogHideEvent());
                    }
                });
            }
        }
    }
}
