// Stand-in for Google Play services' MapFragment. The real library only
// forwards to the Google Play services app, which is absent here.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A framework fragment whose view is an empty FrameLayout standing for the map.
 */
public class MapFragment extends Fragment {

    private View mapView;
    private GoogleMap googleMap;
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new FrameLayout(inflater.getContext());
        if (googleMap == null) {
            googleMap = new GoogleMap(mapView);
        } else {
            googleMap.setMapView(mapView);
        }
        if (!pendingCallbacks.isEmpty()) {
            final List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(pendingCallbacks);
            pendingCallbacks.clear();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    for (final OnMapReadyCallback callback : callbacks) {
                        callback.onMapReady(googleMap);
                    }
                }
            });
        }
        return mapView;
    }

    /**
     * Hands the map to the callback at once if the map view exists; otherwise
     * on the main thread once the view has been created.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView != null) {
            callback.onMapReady(googleMap);
        } else {
            pendingCallbacks.add(callback);
        }
    }
}
